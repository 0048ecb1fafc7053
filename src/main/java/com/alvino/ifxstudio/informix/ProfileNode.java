/*
 * Ties a login profile to at most one session and shows it in the explorer tree. Expanding
 * connects through ConnectionManager and lists the server's databases as DatabaseNode children.
 * The custom actions connect, disconnect or edit the profile and then refresh the node. getSession
 * treats a closed session as none, so every check goes through it.
 */
package com.alvino.ifxstudio.informix;

import java.sql.SQLException;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.api.explorer.AbstractStudioNode;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.DefaultStudioExplorer;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.LoginProfileDialog;
import com.alvino.ifxstudio.util.NarrowOptionPane;

/**
 * A login profile in the explorer. Expanding it connects; its children are the databases
 * of the server. Actions: connect, disconnect, edit the profile.
 */
public class ProfileNode extends AbstractStudioNode {

    /**
     * Codes are allocated once, when the class loads, so performCustomAction can compare them with
     * event codes.
     */
    static final StudioAction CONNECT = new StudioAction(ActionPool.newCode("db.connect"), "Connect",
            "Connect to the server", ActionPool.ACTION_GROUP_NONE, null, null);
    static final StudioAction DISCONNECT = new StudioAction(ActionPool.newCode("db.disconnect"), "Disconnect",
            "Close the connection", ActionPool.ACTION_GROUP_NONE, null, null);
    static final StudioAction EDIT = new StudioAction(ActionPool.newCode("db.editProfile"), "Edit profile...",
            "Edit the login profile", ActionPool.ACTION_GROUP_NONE, null, null);

    /**
     * Not final, because a successful edit replaces it with the saved profile.
     */
    private LoginProfile profile;
    /**
     * May still point to a closed session; read it through getSession.
     */
    private DatabaseSession session;

    public ProfileNode(LoginProfile profile) {
        this.profile = profile;
    }

    public LoginProfile getProfile() {
        return profile;
    }

    /** The open session, or null. */
    public DatabaseSession getSession() {
        return session != null && session.isConnected() ? session : null;
    }

    public String getCaption() {
        return profile.getProfileName();
    }

    public String getTooltip() {
        return profile.getParameterValue(LoginProfile.URL);
    }

    public boolean allowsChildren() {
        return true;
    }

    /** Loading connects when not connected; the databases (a failure gives none). */
    public StudioNode[] getChildren(boolean load) {
        // Without load, an open session is listed but no connection is attempted.
        if (load && getSession() == null) {
            // Connects by profile name with null and 0 as the other arguments; a null or
            // unconnected result gives an empty list below.
            session = ConnectionManager.connect(profile.getProfileName(), null, 0);
        }
        return listDatabases();
    }

    private StudioNode[] listDatabases() {
        if (getSession() == null) {
            return new StudioNode[0];
        }
        try {
            // Each listing asks a fresh accessor for the current database and makes new
            // DatabaseNode objects every time.
            String[] names = session.createAccessor().getDatabases();
            StudioNode[] nodes = new StudioNode[names.length];
            for (int i = 0; i < names.length; i++) {
                nodes[i] = new DatabaseNode(session, names[i]);
            }
            return nodes;
        } catch (SQLException e) {
            // The error is shown to the user, and the profile then lists no databases instead of
            // failing the tree.
            NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), session.getDriver().formatError(e));
            return new StudioNode[0];
        }
    }

    public StudioNode[] refresh(StudioNode[] children, int flags) {
        return listDatabases();
    }

    public StudioAction[] getCustomActions() {
        // Offers Connect or Disconnect depending on whether a live session exists, always followed
        // by Edit.
        return new StudioAction[] { getSession() == null ? CONNECT : DISCONNECT, EDIT };
    }

    public int performCustomAction(CustomActionEvent event) {
        int code = event.getActionCode();
        if (code == CONNECT.getCode()) {
            getChildren(true);
        } else if (code == DISCONNECT.getCode()) {
            // The session is dropped only when ConnectionManager reports that the disconnect
            // succeeded; otherwise it is kept.
            if (getSession() != null && ConnectionManager.disconnect(session)) {
                session = null;
            }
        } else if (code == EDIT.getCode()) {
            LoginProfile saved = LoginProfileDialog.edit(StudioApplication.getCurrentFrame(), profile);
            if (saved != null) {
                // A cancelled dialog returns null and keeps the old profile. The session stays as
                // it was even when the profile changes.
                profile = saved;
            }
        } else {
            // Unknown codes return 0 and trigger no refresh; handled codes return 1.
            return 0;
        }
        // The tree node is refreshed only when the explorer is a DefaultStudioExplorer and the
        // event names a tree node.
        if (event.getExplorer() instanceof DefaultStudioExplorer && event.getTreeNode() != null) {
            ((DefaultStudioExplorer) event.getExplorer()).refresh(event.getTreeNode());
        }
        return 1;
    }
}
