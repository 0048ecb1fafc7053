/*
 * Asks a DefaultStudioExplorer to refresh the node's tree node. It does nothing when there is no
 * tree node or the explorer is of another type.
 */
package com.alvino.permission.nodes;

import com.alvino.ifxstudio.api.explorer.DefaultStudioExplorer;
import com.alvino.ifxstudio.api.explorer.StudioExplorer;

import javax.swing.tree.DefaultMutableTreeNode;

/** Reloads the children that a node shows in its explorer. */
class RefreshViewTask implements Runnable {
	private final ExplorerNode node;

	RefreshViewTask(ExplorerNode node) {
		this.node = node;
	}

	public void run() {
		DefaultMutableTreeNode treeNode = node.getTreeNode();
		StudioExplorer explorer = node.getExplorer();
		if (treeNode != null && explorer instanceof DefaultStudioExplorer)
			((DefaultStudioExplorer) explorer).refresh(treeNode);
	}
}
