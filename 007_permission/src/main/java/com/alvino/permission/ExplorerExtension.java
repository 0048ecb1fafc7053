/*
 * Extends the studio's explorer so that each database node also lists two permission folders.
 * matchExplorer limits it to the current workspace's active explorer, and gives false when there
 * is no workspace. matchNode accepts only DatabaseObjects of type 10. overrideChildren relies on
 * that test for its cast to DatabaseObject. It copies the existing children, with null treated as
 * none, into an array two longer and puts the two folder nodes at the end, both sharing the
 * database's accessor.
 */
package com.alvino.permission;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.StudioExplorer;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;
import com.alvino.permission.nodes.PermissionFolderNode;
import com.alvino.permission.nodes.PermissionFolderNode2;

/** Adds the Users (106) and Roles (107) folders to the children of a database node (type 10) in the studio's explorer. */
class ExplorerExtension implements com.alvino.ifxstudio.api.explorer.ExplorerExtension {

	public StudioNode overrideNode(StudioNode node) {
		return null;
	}

	public StudioNode[] overrideChildren(StudioNode parent, StudioNode[] children) {
		DatabaseAccessor accessor = ((DatabaseObject) parent).getAccessor();
		int count = children == null ? 0 : children.length;
		StudioNode[] all = new StudioNode[count + 2];
		if (count > 0) System.arraycopy(children, 0, all, 0, count);
		all[count] = new PermissionFolderNode2(accessor);
		all[count + 1] = new PermissionFolderNode(accessor);
		return all;
	}

	/** The studio's explorer (not the trees of dialogs or other workspaces). */
	public boolean matchExplorer(StudioExplorer explorer) {
		StudioWorkspace workspace = StudioApplication.getCurrentWorkspace();
		return workspace != null && workspace.getActiveExplorer() == explorer;
	}

	public boolean matchNode(StudioNode node) {
		return node instanceof DatabaseObject && ((DatabaseObject) node).getType() == 10;
	}

	public String getDescription() {
		return null;
	}
}
