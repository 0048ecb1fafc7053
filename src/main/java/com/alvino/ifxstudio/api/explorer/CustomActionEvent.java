/*
 * Carries what a handler needs about a chosen action: the action itself, and either an explorer
 * alone or a workspace with the clicked tree node. The workspace form takes its explorer from the
 * workspace's active explorer at construction time.
 */
package com.alvino.ifxstudio.api.explorer;

import javax.swing.tree.DefaultMutableTreeNode;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;

/**
 * A custom action chosen on an explorer node (from the explorer's popup or a document).
 */
public class CustomActionEvent {

    private final StudioExplorer explorer;
    private final StudioWorkspace workspace;
    private final DefaultMutableTreeNode treeNode;
    private final StudioAction action;

    public CustomActionEvent(StudioExplorer explorer, StudioAction action) {
        this.explorer = explorer;
        this.workspace = null;
        this.treeNode = null;
        this.action = action;
    }

    public CustomActionEvent(StudioWorkspace workspace, DefaultMutableTreeNode treeNode, StudioAction action) {
        // A null workspace leaves the explorer null instead of failing.
        this.explorer = workspace == null ? null : workspace.getActiveExplorer();
        this.workspace = workspace;
        this.treeNode = treeNode;
        this.action = action;
    }

    public int getActionCode() {
        // Without an action the code is 0.
        return action == null ? 0 : action.getCode();
    }

    public StudioAction getAction() {
        return action;
    }

    public StudioExplorer getExplorer() {
        return explorer;
    }

    public DefaultMutableTreeNode getTreeNode() {
        return treeNode;
    }

    public StudioWorkspace getWorkspace() {
        // Events built from an explorer alone have no workspace, so the current application
        // workspace is looked up at the moment of the call.
        return workspace != null ? workspace : StudioApplication.getCurrentWorkspace();
    }
}
