/*
 * Drives a DefaultStudioWorkspace's explorer with two small in-memory nodes and checks, through
 * one shared log, the order in which the explorer, a node extension, the node itself and a
 * document extension are called. The root's children load only on expansion. The child's popup
 * carries both the node's and the extension's actions. A click goes to the matching extension
 * first and reaches the node only when the extension returns 0. Open builds a Doc from
 * getDocumentClass, and closing it is refused while Doc.keepOpen makes documentClosing throw.
 */
package com.alvino.ifxstudio.api.workspace;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.explorer.AbstractStudioNode;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.DefaultStudioExplorer;
import com.alvino.ifxstudio.api.explorer.NodeEvent;
import com.alvino.ifxstudio.api.explorer.NodeExtension;
import com.alvino.ifxstudio.api.explorer.StudioNode;

/** Lazy explorer, node popup with extension actions and its dispatch; documents opened, kept, closed. */
class ExplorerDocumentTest {

    /**
     * Written by Node, Ext and DocExt alike, so each assertion reads the calls across all of them
     * in the order they happened; the test clears it at its checkpoints.
     */
    static final List<String> log = new ArrayList<String>();
    /**
     * Codes from ActionPool.newCode keep the two actions apart, so each performCustomAction can
     * tell by getCode which item was clicked.
     */
    static final StudioAction NODE_ACTION = new StudioAction(ActionPool.newCode(), "node action", "", "", null, null);
    static final StudioAction EXT_ACTION = new StudioAction(ActionPool.newCode(), "ext action", "", "", null, null);

    /**
     * With no kids, allowsChildren is false, so only the root has children to load; getChildren
     * and processEvent log every call so that laziness and event order can be checked.
     */
    static class Node extends AbstractStudioNode {
        final String name;
        final StudioNode[] kids;

        Node(String name, StudioNode... kids) {
            this.name = name;
            this.kids = kids;
        }

        public String getCaption() {
            return name;
        }

        public boolean allowsChildren() {
            return kids.length > 0;
        }

        /**
         * The test expands row 0 twice yet expects a single "load root", so this log proves the
         * explorer calls getChildren once.
         */
        public StudioNode[] getChildren(boolean load) {
            log.add("load " + name);
            return kids;
        }

        /**
         * Only the raw numbers are compared: the test expects 6 as each node enters the tree, and
         * 8 then 6 for the child on refresh.
         */
        public int processEvent(NodeEvent e) {
            log.add(e.getEventType() + " " + name);
            return 0;
        }

        public StudioAction[] getCustomActions() {
            return new StudioAction[] { NODE_ACTION };
        }

        /**
         * Returns 1 only for NODE_ACTION; any other code, including the Open code 4, returns 0 and
         * lets the workspace go on to open a document.
         */
        public int performCustomAction(CustomActionEvent e) {
            log.add("node " + e.getActionCode());
            return e.getActionCode() == NODE_ACTION.getCode() ? 1 : 0;
        }

        /**
         * Pairs with getDocumentClass, which names Doc for OBJECT_OPEN alone and null for
         * everything else.
         */
        public boolean isActionSupported(int code) {
            return code == ActionPool.OBJECT_OPEN;
        }

        public Class getDocumentClass(int code) {
            return code == ActionPool.OBJECT_OPEN ? Doc.class : null;
        }
    }

    /**
     * Keeps the node handed to loadObject so the test can match the open document back to its tree
     * node.
     */
    public static class Doc extends PanelDocument {
        /**
         * Static so the test can flip it between the two close attempts without reaching into the
         * workspace.
         */
        static boolean keepOpen;
        StudioNode node;

        public void loadObject(StudioNode node, int code) {
            this.node = node;
            log.add("doc " + code);
        }

        public StudioNode getNode() {
            return node;
        }

        /**
         * Throwing here makes closeDocument return false and keep the document, as the first close
         * attempt expects.
         */
        public void documentClosing(boolean force) throws DocumentCloseAbortedException {
            if (keepOpen) {
                throw new DocumentCloseAbortedException();
            }
        }
    }

    /**
     * Matches only the node captioned child, so root is untouched; it reports every action as
     * supported and enabled, and it handles only EXT_ACTION.
     */
    static class Ext implements NodeExtension {
        public boolean matchNode(StudioNode node) {
            return "child".equals(node.getCaption());
        }

        public StudioAction[] getCustomActions(StudioNode node) {
            return new StudioAction[] { EXT_ACTION };
        }

        public boolean isActionSupported(StudioNode node, int code) {
            return true;
        }

        public boolean isActionEnabled(StudioNode node, int code) {
            return true;
        }

        public Icon getIcon(StudioNode node, Icon icon, int state) {
            return icon;
        }

        /**
         * Logs before the node is asked; returning 0 for anything but EXT_ACTION passes the click
         * on to the node.
         */
        public int performCustomAction(StudioNode node, CustomActionEvent e) {
            log.add("ext");
            return e.getActionCode() == EXT_ACTION.getCode() ? 1 : 0;
        }

        public Class getDocumentClass(int code) {
            return null;
        }
    }

    /**
     * Matches any Doc; once the document has been closed, the test expects "docext 162" in the
     * log.
     */
    static class DocExt extends StudioDocumentExtension {
        public boolean matchDocument(StudioDocument document) {
            return document instanceof Doc;
        }

        public int performAction(int code, StudioDocument document) {
            log.add("docext " + code);
            return 0;
        }
    }

    /**
     * Clicks the first item whose text matches exactly, and fails the test instead of passing
     * silently when there is none.
     */
    private static void click(JPopupMenu popup, String text) {
        for (Component c : popup.getComponents()) {
            if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
                ((JMenuItem) c).doClick();
                return;
            }
        }
        fail("no item " + text);
    }

    @Test
    void explorerPopupDispatchAndDocuments() throws Exception {
        // An assertion error raised inside reaches JUnit wrapped in InvocationTargetException,
        // which the throws clause lets through.
        SwingUtilities.invokeAndWait(() -> {
            DefaultStudioWorkspace ws = new DefaultStudioWorkspace(new JFrame());
            ExtensionManager.addNodeExtension(new Ext());
            ExtensionManager.addStudioDocumentExtension(new DocExt());
            DefaultStudioExplorer explorer = ws.getExplorer();
            Node child = new Node("child");
            explorer.setRootNodes(new StudioNode[] { new Node("root", child) });
            assertEquals(List.of("6 root"), log);
            // The second expandRow finds the children already loaded, so the log gains only one
            // "load root" and one event for the child.
            explorer.getTree().expandRow(0);
            explorer.getTree().expandRow(0);
            assertEquals(List.of("6 root", "load root", "6 child"), log);
            log.clear();

            // getRoot is the explorer's own top node; its first child wraps root, and that node's
            // first child wraps child.
            DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) explorer.getRoot().getFirstChild().getChildAt(0);
            JPopupMenu popup = explorer.buildPopup(childNode);
            assertEquals(5, popup.getComponentCount()); // Open | node action | ext action
            click(popup, "ext action");
            assertEquals(List.of("ext"), log);
            click(popup, "node action");
            // Ext returns 0 for NODE_ACTION, so the node is called after it and logs the code.
            assertEquals(List.of("ext", "ext", "node " + NODE_ACTION.getCode()), log);
            log.clear();
            click(popup, "Open");
            // Open also goes first to the extension and then to the node; only after both return 0
            // is Doc created and loaded with the child and code 4.
            assertEquals(List.of("ext", "node 4", "doc 4"), log);

            Doc doc = (Doc) ws.getActiveDocument();
            assertSame(child, doc.getNode());
            // findDocument returns the open document whose predicate matches, here the one showing
            // child.
            assertSame(doc, ws.findDocument(d -> d.getNode() == child));
            Doc.keepOpen = true;
            // documentClosing throws, so the close is abandoned and the document stays listed.
            assertFalse(ws.closeDocument(doc));
            assertEquals(1, ws.getDocuments().length);
            Doc.keepOpen = false;
            assertTrue(ws.closeDocument(doc));
            assertEquals(0, ws.getDocumentTabs().getTabCount());
            assertTrue(log.contains("docext 162"));

            // Refreshing root's tree node sends the child 8 and then 6 again.
            explorer.refresh((DefaultMutableTreeNode) explorer.getRoot().getFirstChild());
            assertTrue(log.containsAll(List.of("8 child", "6 child")));
        });
    }
}
