/*
 * Opens a NodeListDocument on hand-built monitor nodes and checks its table rows, its columns and
 * its context-menu actions. The main window, the server registration and a multi-object action
 * processor are set up once for all tests. The open helper asks the current workspace to edit a
 * node, and clickMenu raises the context menu at a table point and clicks its last item. Both Node
 * and the processor append to the shared log, so the order of the menu clicks decides what the log
 * holds.
 */
package com.alvino.monitor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.MultiObjectActionProcessor;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.explorer.AbstractStudioNode;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.monitor.nodes.HierarchyNode;

/** A monitor node's children in the node list document, with the node's and the multi-selection's actions. */
class NodeListDocumentTest {

    /**
     * Records every action run: a single node adds "code name" and the multi-object processor adds
     * "code xN". It is shared by all tests and no test clears it.
     */
    static final List<String> log = new ArrayList<String>();
    /**
     * The one action offered both by each node and by the processor, so a one-row selection and a
     * multi-row selection reach different handlers.
     */
    static final StudioAction STOP = new StudioAction(ActionPool.newCode(), "Stop", "", "", null, null);

    /**
     * A fixed tree node. Its children are given at construction and getChildren ignores the load
     * flag. Every node reports server key "k", matching the registered server, and asks for a
     * NodeListDocument whatever the action code.
     */
    static class Node extends AbstractStudioNode implements MonitorNode {
        final String name; final int type; final Node[] children;
        Node(String name, int type, Node... children) { this.name = name; this.type = type; this.children = children; }
        public String getName() { return name; }
        public String getCaption() { return name; }
        public boolean allowsChildren() { return children.length > 0; }
        public StudioNode[] getChildren(boolean load) { return children; }
        public int getNodeType() { return type; }
        public String getServerKey() { return "k"; }
        public void refresh() { }
        public StudioAction[] getCustomActions() { return new StudioAction[] {STOP}; }
        /**
         * Returns 1 after logging the action code and the node's own name, which is the entry the
         * test expects for a one-row selection.
         */
        public int performCustomAction(CustomActionEvent e) { log.add(e.getActionCode() + " " + name); return 1; }
        public Class getDocumentClass(int code) { return NodeListDocument.class; }
    }

    /**
     * A group that also carries HierarchyNode. For such a node the document lists all descendants
     * instead of only the direct children.
     */
    static class Hierarchy extends Node implements HierarchyNode {
        Hierarchy(String name, Node... children) { super(name, NodeTypes.GROUP, children); }
    }

    @BeforeAll
    static void start() throws Exception {
        // open works through the current workspace, which needs the main window built and shown on
        // the Swing thread first.
        SwingUtilities.invokeAndWait(() -> StudioApplication.getApplication().createMainWindow().setVisible(true));
        // Registers the server that each node's key "k" refers to.
        ServerRegistry.getInstance().register(new ServerInfo("k", "server1"));
        ActionPool.addMultiObjectActionProcessor(new MultiObjectActionProcessor() {
            public StudioAction[] getMultiObjectActions() { return new StudioAction[] {STOP}; }
            // Supports only STOP and is always enabled, so a multi-row selection offers STOP and
            // runs it here, logging the number of nodes.
            public boolean isMultiObjectActionSupported(int code, StudioNode[] nodes) { return code == STOP.getCode(); }
            public boolean isMultiObjectActionEnabled(int code, StudioNode[] nodes) { return true; }
            public int performMultiObjectAction(int code, StudioNode[] nodes) { log.add(code + " x" + nodes.length); return 1; }
        });
    }

    /**
     * Runs the open action on the Swing thread and passes the created document back through a
     * one-element array, since the lambda cannot assign a local variable.
     */
    static NodeListDocument open(Node node) throws Exception {
        NodeListDocument[] doc = new NodeListDocument[1];
        SwingUtilities.invokeAndWait(() -> doc[0] = (NodeListDocument) StudioApplication.getCurrentWorkspace()
                .invokeObjectEditor(node, ActionPool.OBJECT_OPEN));
        return doc[0];
    }

    static void clickMenu(NodeListDocument doc, int x) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // A mouse press at (x, 5) with the popup-trigger flag set. The last menu item is the
            // one clicked, and the test relies on it being STOP.
            doc.showContextMenu(new MouseEvent(doc.table, MouseEvent.MOUSE_PRESSED, 0, 0, x, 5, 1, true));
            ((JMenuItem) doc.popupMenu.getComponent(doc.popupMenu.getComponentCount() - 1)).doClick();
        });
    }

    @Test
    void groupListsMembersAndRunsActions() throws Exception {
        Node a = new Node("a", 1), b = new Node("b", 1);
        // The group has three direct children, and the grandchild d is not listed, so the table
        // has three rows and three columns.
        NodeListDocument doc = open(new Node("g", NodeTypes.GROUP, a, b, new Node("c", 1, new Node("d", 1))));
        assertEquals(3, doc.table.getRowCount());
        assertEquals(3, doc.table.getColumnCount());
        doc.table.setRowSelectionInterval(0, 0);
        // With one row selected, the node's own performCustomAction runs and logs its name.
        clickMenu(doc, 5);
        doc.table.setRowSelectionInterval(0, 1);
        // With two rows selected, the processor runs instead and logs "x2".
        clickMenu(doc, 5);
        // The one-row entry names whichever node the sorter shows first, so the expected text
        // reads that node through modelIndex instead of assuming "a".
        assertEquals(List.of(STOP.getCode() + " " + doc.tableModel.getNodes()[doc.sorter.modelIndex(0)].getName(),
                STOP.getCode() + " x2"), log);
    }

    @Test
    void hierarchyListsAllDescendantsAndOtherNodesAreRefused() throws Exception {
        NodeListDocument doc = open(new Hierarchy("h", new Node("c", 1, new Node("d", 1)), new Node("e", 1)));
        // Three rows: c, its child d and e, so nested nodes are listed too.
        assertEquals(3, doc.table.getRowCount());
        // A node that is not a MonitorNode makes loadObject throw.
        assertThrows(Exception.class, () -> doc.loadObject(new AbstractStudioNode() { }, 0));
    }

    @Test
    void valueNodeShowsTheValuesRightAligned() throws Exception {
        Node v = new Node("v", 1);
        // The VALUE property is what a VALUES parent shows in its extra column.
        v.putProperty(com.alvino.monitor.grid.model.NodeTableModel.VALUE, Integer.valueOf(42));
        NodeListDocument doc = open(new Node("values", NodeTypes.VALUES, v));
        // A VALUES parent adds a fourth column, index 3, that holds each child's value.
        assertEquals(4, doc.table.getColumnCount());
        assertEquals(42, doc.table.getValueAt(0, 3));
        // Asks the table for the prepared renderer component of that cell so its alignment can be
        // read.
        javax.swing.JLabel cell = (javax.swing.JLabel) doc.table.prepareRenderer(doc.table.getCellRenderer(0, 3), 0, 3);
        assertEquals(javax.swing.SwingConstants.RIGHT, cell.getHorizontalAlignment());
    }
}
