/*
 * Lists every stored login profile as a ProfileNode under one root. Nodes are kept by profile name
 * across calls, so a connected profile keeps its session when the list is rebuilt from
 * ProfileManager.
 */
package com.alvino.ifxstudio.informix;

import java.util.HashMap;
import java.util.Map;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.api.db.ProfileManager;
import com.alvino.ifxstudio.api.explorer.AbstractStudioNode;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.DefaultStudioExplorer;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.LoginProfileDialog;

/**
 * The explorer's root of the login profiles; a profile is added with its action.
 */
public class ProfilesNode extends AbstractStudioNode {

    static final StudioAction ADD = new StudioAction(ActionPool.newCode("db.addProfile"), "Add profile...",
            "Add a login profile", ActionPool.ACTION_GROUP_NONE, null, null);

    /** The nodes made so far by profile name, so that their sessions stay. */
    private final Map<String, ProfileNode> nodes = new HashMap<String, ProfileNode>();

    public String getCaption() {
        return "Login profiles";
    }

    public boolean allowsChildren() {
        return true;
    }

    public StudioNode[] getChildren(boolean load) {
        // Read afresh on every call, so new profiles appear; the load flag is ignored.
        LoginProfile[] profiles = ProfileManager.getAllProfiles();
        StudioNode[] children = new StudioNode[profiles.length];
        for (int i = 0; i < profiles.length; i++) {
            // Looked up by name, so a profile whose name changed gets a new node without the
            // earlier node's session.
            ProfileNode node = nodes.get(profiles[i].getProfileName());
            if (node == null) {
                // A new node holds the profile object read now; a known name keeps its node
                // together with the profile object that node already had.
                node = new ProfileNode(profiles[i]);
                nodes.put(profiles[i].getProfileName(), node);
            }
            children[i] = node;
        }
        return children;
    }

    public StudioNode[] refresh(StudioNode[] children, int flags) {
        return getChildren(true);
    }

    public StudioAction[] getCustomActions() {
        return new StudioAction[] { ADD };
    }

    public int performCustomAction(CustomActionEvent event) {
        if (event.getActionCode() != ADD.getCode()) {
            return 0;
        }
        // The dialog is given null to create a profile. The root is refreshed only when the dialog
        // returns a profile and the explorer is a DefaultStudioExplorer with a tree node.
        if (LoginProfileDialog.edit(StudioApplication.getCurrentFrame(), null) != null
                && event.getExplorer() instanceof DefaultStudioExplorer && event.getTreeNode() != null) {
            ((DefaultStudioExplorer) event.getExplorer()).refresh(event.getTreeNode());
        }
        // Returns 1 for the Add action even when the dialog was cancelled.
        return 1;
    }
}
