/*
 * Shows StudioNodes in a JTree and loads children lazily. A node that allows children gets one
 * placeholder child; expanding it replaces the placeholder with getChildren(true), and the
 * expansion is vetoed when nothing comes back. Every tree node added is sent ATTACHED after
 * insertion, and every one removed is sent DETACHED first. Matching ExplorerExtensions may swap
 * each node and each child list before tree nodes are made. Refresh rebuilds a subtree and reopens
 * the descendants that were open. Actions go to node extensions, then the node, then the
 * workspace.
 */
package com.alvino.ifxstudio.api.explorer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.MultiObjectActionProcessor;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.action.StudioActionContainer;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.workspace.DefaultStudioWorkspace;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;
import com.alvino.ifxstudio.util.ServerStudioUtils;

/**
 * The explorer: a tree of StudioNodes under an invisible root whose top-level nodes are set
 * with setRootNodes. Children are loaded when a node is first expanded; each tree node made
 * is sent NodeEvent 6 (attached), each one taken away NodeEvent 8 (detached). The matching
 * ExplorerExtensions may replace nodes and children. The popup holds the node's actions and
 * those of the matching NodeExtensions, and Refresh; on a selection of several nodes, the
 * actions of the multi-object processors.
 */
public class DefaultStudioExplorer implements StudioExplorer {

    /** The user object of the child shown under a node whose children are not loaded yet. */
    static final String NOT_LOADED = "...";

    private final DefaultStudioWorkspace workspace;
    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    private final DefaultTreeModel model = new DefaultTreeModel(root);
    private final JTree tree = new JTree(model);
    private final JScrollPane scrollPane = new JScrollPane(tree);
    private final JPopupMenu popup = new JPopupMenu();
    /**
     * The tree node the single-node popup was last built for. actionChosen applies the chosen item
     * to it, so buildPopup must have set it before an item fires.
     */
    private DefaultMutableTreeNode popupNode;
    /**
     * The nodes of the last multi-selection popup, read by multiActionChosen when one of its items
     * is chosen.
     */
    private StudioNode[] popupNodes;
    private static final StudioAction[] COMMON_ACTIONS = { ActionPool.objectOpen, ActionPool.objectProperties,
            ActionPool.separator, ActionPool.objectExport, ActionPool.objectDrop };

    /**
     * Forwards the explorer's status texts to the workspace status stack, so each pushText must be
     * matched by a popStatus.
     */
    private final StatusUpdator statusUpdator = new StatusUpdator() {
        public void pushText(String text) {
            workspace.pushStatusText(text, true);
        }

        public void popStatus() {
            workspace.popStatusText();
        }
    };

    public DefaultStudioExplorer(DefaultStudioWorkspace workspace) {
        this.workspace = workspace;
        // The invisible root lets several top-level nodes appear as siblings, and root handles
        // keep those nodes expandable.
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setCellRenderer(ServerStudioUtils.createExplorerCellRenderer(this));
        // The JTree shows per-cell tooltips from the renderer only once it is registered here.
        ToolTipManager.sharedInstance().registerComponent(tree);
        tree.addTreeWillExpandListener(new TreeWillExpandListener() {
            public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
                DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) event.getPath().getLastPathComponent();
                // Children are loaded before the expansion happens, so they appear at once;
                // loadChildren does nothing for a node that is already loaded.
                loadChildren(treeNode);
                if (isNotLoaded(treeNode)) {
                    // nothing loaded (a failed connect, none there): the node stays closed and expanding it loads again
                    throw new ExpandVetoException(event);
                }
            }

            public void treeWillCollapse(TreeExpansionEvent event) {
            }
        });
        // Both press and release are handled because platforms differ in which of them is the
        // popup trigger.
        tree.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                handleMouse(e);
            }

            public void mouseReleased(MouseEvent e) {
                handleMouse(e);
            }
        });
    }

    public JTree getTree() {
        return tree;
    }

    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    public Component getComponent() {
        return tree;
    }

    public StatusUpdator getStatusUpdator() {
        return statusUpdator;
    }

    public StudioNode getSelectedNode() {
        TreePath path = tree.getSelectionPath();
        // Only the first selected path is reported; with several nodes selected, the others are
        // ignored.
        return path == null ? null : nodeOf((DefaultMutableTreeNode) path.getLastPathComponent());
    }

    static StudioNode nodeOf(DefaultMutableTreeNode treeNode) {
        Object user = treeNode.getUserObject();
        // The root and the placeholders do not hold a StudioNode, so they give null.
        return user instanceof StudioNode ? (StudioNode) user : null;
    }

    /** Sets the top-level nodes of the explorer. */
    public void setRootNodes(StudioNode[] nodes) {
        // The old top-level nodes and everything loaded below them get DETACHED before they are
        // removed.
        detachChildren(root);
        // A null array simply empties the explorer.
        for (int i = 0; nodes != null && i < nodes.length; i++) {
            root.add(createTreeNode(overrideNode(nodes[i])));
        }
        // The model is reloaded before ATTACHED is sent, so a node handling that event already
        // finds its tree node in the model.
        model.reload();
        attachChildren(root);
    }

    public DefaultMutableTreeNode getRoot() {
        return root;
    }

    private DefaultMutableTreeNode createTreeNode(StudioNode node) {
        // allowsChildren decides both whether the tree node may have children and whether it
        // starts with the placeholder, so a leaf never triggers a load.
        DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(node, node.allowsChildren());
        if (node.allowsChildren()) {
            treeNode.add(new DefaultMutableTreeNode(NOT_LOADED, false));
        }
        return treeNode;
    }

    private StudioNode overrideNode(StudioNode node) {
        // Each matching extension sees the node as replaced by the earlier ones, so later
        // extensions win; a null result keeps the current node.
        for (ExplorerExtension extension : ExtensionManager.matchExplorerExtensions(this)) {
            if (extension.matchNode(node)) {
                StudioNode other = extension.overrideNode(node);
                if (other != null) {
                    node = other;
                }
            }
        }
        return node;
    }

    /** Loads the children of a node shown with the not-loaded mark. */
    public void loadChildren(DefaultMutableTreeNode treeNode) {
        // Only a node whose sole child is the placeholder is loaded; any other child list means it
        // was loaded already.
        if (!isNotLoaded(treeNode)) {
            return;
        }
        treeNode.removeAllChildren();
        // getChildren(true) asks the node for its children, and fill applies the extensions, adds
        // the tree nodes and sends ATTACHED.
        fill(treeNode, nodeOf(treeNode).getChildren(true));
        if (treeNode.getChildCount() == 0) {
            // none (a failed connect, none there): the mark goes back, as refresh puts it
            treeNode.add(new DefaultMutableTreeNode(NOT_LOADED, false));
            model.nodeStructureChanged(treeNode);
        }
    }

    private static boolean isNotLoaded(DefaultMutableTreeNode treeNode) {
        // The check is exactly one child whose user object equals the mark. A single real child
        // never matches, because its user object is a StudioNode and not the mark string.
        return treeNode.getChildCount() == 1
                && NOT_LOADED.equals(((DefaultMutableTreeNode) treeNode.getFirstChild()).getUserObject());
    }

    private void fill(DefaultMutableTreeNode treeNode, StudioNode[] children) {
        StudioNode parent = nodeOf(treeNode);
        // Extensions may replace the child list. As in overrideNode, each one sees the list left
        // by the earlier ones, and a null result keeps that list.
        for (ExplorerExtension extension : ExtensionManager.matchExplorerExtensions(this)) {
            if (extension.matchNode(parent)) {
                StudioNode[] other = extension.overrideChildren(parent, children);
                if (other != null) {
                    children = other;
                }
            }
        }
        for (int i = 0; children != null && i < children.length; i++) {
            // Null entries are skipped, so a child list may contain gaps.
            if (children[i] != null) {
                treeNode.add(createTreeNode(overrideNode(children[i])));
            }
        }
        // One structure-change event covers all the added children, and it is fired before any of
        // them is attached.
        model.nodeStructureChanged(treeNode);
        attachChildren(treeNode);
    }

    private void attachChildren(DefaultMutableTreeNode treeNode) {
        for (int i = 0; i < treeNode.getChildCount(); i++) {
            send((DefaultMutableTreeNode) treeNode.getChildAt(i), NodeEvent.ATTACHED);
        }
    }

    private void detachChildren(DefaultMutableTreeNode treeNode) {
        // The depth-first enumeration is post-order, so descendants get DETACHED before their
        // parents; the starting tree node itself is skipped.
        Enumeration e = treeNode.depthFirstEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) e.nextElement();
            if (child != treeNode) {
                send(child, NodeEvent.DETACHED);
            }
        }
        // The children are removed without a model event; the callers fire one afterwards, through
        // reload or fill.
        treeNode.removeAllChildren();
    }

    private void send(DefaultMutableTreeNode treeNode, int type) {
        StudioNode node = nodeOf(treeNode);
        if (node != null) {
            // An exception from one node is printed and swallowed, so the other nodes still get
            // their events.
            try {
                node.processEvent(new NodeEvent(type, treeNode, this));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /** Reloads the children of the node's tree nodes through node.refresh. */
    public void refreshNode(StudioNode node) {
        // Only the first tree node holding this exact instance is refreshed; identity is compared,
        // not equals.
        Enumeration e = root.depthFirstEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) e.nextElement();
            if (treeNode.getUserObject() == node) {
                refresh(treeNode);
                return;
            }
        }
    }

    public void refresh(DefaultMutableTreeNode treeNode) {
        StudioNode node = nodeOf(treeNode);
        // Leaves, and tree nodes without a StudioNode, are only repainted.
        if (node == null || !node.allowsChildren()) {
            model.nodeChanged(treeNode);
            return;
        }
        TreePath path = new TreePath(treeNode.getPath());
        // The expansion state is captured first, because replacing the children makes the JTree
        // forget which descendants were open.
        boolean expanded = tree.isExpanded(path);
        List<StudioNode[]> open = expandedBelow(path);
        // refresh receives the current list from getChildren(false) and returns the list to show.
        StudioNode[] children = node.refresh(node.getChildren(false), 0);
        detachChildren(treeNode);
        fill(treeNode, children);
        if (treeNode.getChildCount() == 0) {
            // none now (not connected, a failed connect): expanding loads them again
            treeNode.add(new DefaultMutableTreeNode(NOT_LOADED, false));
            model.nodeStructureChanged(treeNode);
            tree.collapsePath(path);
        } else if (expanded) {
            // The node is expanded again only if it was open before; expandAgain then reopens its
            // descendants.
            tree.expandPath(path);
            expandAgain(treeNode, open);
        }
    }

    /** The nodes from below the path down to each expanded node under it. */
    private List<StudioNode[]> expandedBelow(TreePath path) {
        List<StudioNode[]> open = new ArrayList<StudioNode[]>();
        Enumeration<TreePath> e = tree.getExpandedDescendants(path);
        while (e != null && e.hasMoreElements()) {
            Object[] treeNodes = e.nextElement().getPath();
            // Each entry is the chain of StudioNodes below the refreshed node. Example: a
            // refreshed path of length 2 and an expanded path of length 4 give the nodes at
            // positions 2 and 3.
            StudioNode[] below = new StudioNode[treeNodes.length - path.getPathCount()];
            for (int i = 0; i < below.length; i++) {
                below[i] = nodeOf((DefaultMutableTreeNode) treeNodes[path.getPathCount() + i]);
            }
            // The refreshed path is itself among the expanded descendants and gives an empty
            // chain, which is dropped.
            if (below.length > 0) {
                open.add(below);
            }
        }
        return open;
    }

    /** Expands again the nodes that were expanded below the tree node (the same node, or one of its class and caption). */
    private void expandAgain(DefaultMutableTreeNode treeNode, List<StudioNode[]> open) {
        for (StudioNode[] below : open) {
            DefaultMutableTreeNode current = treeNode;
            for (int i = 0; current != null && i < below.length; i++) {
                DefaultMutableTreeNode parent = current;
                current = null;
                // Each chain is followed one level at a time from the refreshed node. At each
                // level, the first child equal to the saved node, or of the same class with the
                // same caption, is expanded and the walk continues from it; the walk stops when no
                // child matches. Matching by class and caption lets newly made node objects stand
                // in for the old ones.
                for (int c = 0; below[i] != null && c < parent.getChildCount(); c++) {
                    StudioNode child = nodeOf((DefaultMutableTreeNode) parent.getChildAt(c));
                    if (child != null && (child.equals(below[i]) || child.getClass() == below[i].getClass()
                            && String.valueOf(child.getCaption()).equals(below[i].getCaption()))) {
                        current = (DefaultMutableTreeNode) parent.getChildAt(c);
                        tree.expandPath(new TreePath(current.getPath()));
                        break;
                    }
                }
            }
        }
    }

    private void handleMouse(MouseEvent e) {
        // Other mouse events are ignored.
        if (!e.isPopupTrigger()) {
            return;
        }
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (path == null) {
            return;
        }
        popupFor(path);
        // An empty popup is not shown.
        if (popup.getComponentCount() > 0) {
            popup.show(tree, e.getX(), e.getY());
        }
    }

    /**
     * The popup for a click on the path: a path outside the selection becomes the selection;
     * a selection of several nodes gets the multi-object processors' actions.
     */
    public JPopupMenu popupFor(TreePath path) {
        // Clicking an unselected node makes it the only selection; clicking a node that is already
        // selected keeps a multiple selection.
        if (!tree.isPathSelected(path)) {
            tree.setSelectionPath(path);
        }
        TreePath[] paths = tree.getSelectionPaths();
        // A single selected path gets the single-node popup, which includes Refresh.
        if (paths.length < 2) {
            return buildPopup((DefaultMutableTreeNode) path.getLastPathComponent());
        }
        List<StudioNode> nodes = new ArrayList<StudioNode>();
        for (TreePath p : paths) {
            StudioNode node = nodeOf((DefaultMutableTreeNode) p.getLastPathComponent());
            if (node != null) {
                nodes.add(node);
            }
        }
        // Stored so that multiActionChosen acts on the nodes selected when the popup was built,
        // not on a later selection.
        popupNodes = nodes.toArray(new StudioNode[0]);
        ServerStudioUtils.buildNodeMenu(null, popup, null, null, popupNodes, null, new MultiActionListener());
        return popup;
    }

    /** A multi-object action: done by the first processor that supports it for the selected nodes. */
    private void multiActionChosen(ActionEvent e) {
        int code = ((StudioActionContainer) e.getSource()).getStudioAction().getCode();
        for (MultiObjectActionProcessor processor : ActionPool.getMultiObjectActionProcessors()) {
            // Only the first processor that supports the code for these nodes runs; if none
            // supports it, nothing happens.
            if (processor.isMultiObjectActionSupported(code, popupNodes)) {
                processor.performMultiObjectAction(code, popupNodes);
                return;
            }
        }
    }

    /** Fills the popup for the tree node: the node's and its extensions' actions, then Refresh. */
    public JPopupMenu buildPopup(final DefaultMutableTreeNode treeNode) {
        // Recorded for actionChosen, which runs later when an item is chosen.
        popupNode = treeNode;
        StudioNode node = nodeOf(treeNode);
        // The single popup instance is reused, so its items are cleared on every build.
        popup.removeAll();
        if (node == null) {
            return popup;
        }
        ServerStudioUtils.buildNodeMenu(null, popup, COMMON_ACTIONS, node, new ActionChosenListener());
        if (node.allowsChildren()) {
            // The separator only divides Refresh from earlier items, so an otherwise empty menu
            // never starts with a separator.
            if (popup.getComponentCount() > 0) {
                popup.addSeparator();
            }
            JMenuItem refresh = new JMenuItem("Refresh");
            // The listener keeps this tree node, so Refresh targets the node the menu was built
            // for even if popupNode changes later.
            refresh.addActionListener(new RefreshListener(treeNode));
            popup.add(refresh);
        }
        return popup;
    }

    private void actionChosen(ActionEvent e) {
        StudioAction action = ((StudioActionContainer) e.getSource()).getStudioAction();
        performAction(popupNode, action);
    }

    /** A popup item of the selected nodes: their multi-object action. */
    private class MultiActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            multiActionChosen(e);
        }
    }

    /** A popup item of one node: its action. */
    private class ActionChosenListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            actionChosen(e);
        }
    }

    /** The Refresh item: reloads the tree node's children. */
    private class RefreshListener implements ActionListener {
        private final DefaultMutableTreeNode treeNode;

        RefreshListener(DefaultMutableTreeNode treeNode) {
            this.treeNode = treeNode;
        }

        public void actionPerformed(ActionEvent e) {
            refresh(treeNode);
        }
    }

    /**
     * Performs an action on the node: each matching extension until one returns non-zero,
     * then the node itself, then the workspace (open, properties).
     */
    public int performAction(DefaultMutableTreeNode treeNode, StudioAction action) {
        StudioNode node = nodeOf(treeNode);
        // The event carries the workspace and the tree node, and its explorer is the workspace's
        // active explorer.
        CustomActionEvent event = new CustomActionEvent(workspace, treeNode, action);
        // A non-zero result means the action was handled and ends the chain, so extensions get the
        // first chance before the node's own handler.
        for (NodeExtension extension : ExtensionManager.matchNodeExtensions(null, node)) {
            int result = extension.performCustomAction(node, event);
            if (result != 0) {
                return result;
            }
        }
        int result = node.performCustomAction(event);
        if (result != 0) {
            return result;
        }
        // Database objects go to performObjectAction and all other nodes to performNodeAction.
        return node instanceof DatabaseObject ? workspace.performObjectAction((DatabaseObject) node, action)
                : workspace.performNodeAction(node, action);
    }
}
