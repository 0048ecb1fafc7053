/*
 * Drives the dependency display from start to finish. A one-time setup writes catalog rows for a
 * view, a procedure and a trigger into the stores database, opens the main window if there is none
 * and loads the module. Each test then opens a ReferenceAnalyzerPanel for an object and checks its
 * tree and the selection in its SQL text. open waits for the loader, dump flattens the tree into a
 * bracketed string and selected reads the editor's selection, so the expected strings are written
 * in those shapes. Every test uses the static accessor that objects sets before they run.
 */
package com.alvino.refanalyzer;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.PreparedStatement;
import java.util.Arrays;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.StandIn;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.NodeExtension;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;
import com.alvino.ifxstudio.api.workspace.StudioApplication;

/** R1: "display dependencies" of a view over two tables and of a procedure calling another, behind the licence check. */
class DependenciesTest {

    /**
     * The text names orders twice, once in the FROM list and once in the subquery. This gives the
     * next and previous buttons exactly two places to step between.
     */
    static final String VIEW = "create view ordview (num, lname) as select o.order_num, c.lname from customer c,"
            + " orders o\nwhere o.customer_num = c.customer_num and o.order_num in (select order_num from orders);";
    /**
     * Set once in objects and used by row, so it must be assigned before the first row call.
     */
    static DatabaseAccessor accessor;

    @BeforeAll
    static void objects() throws Exception {
        StandIn.profile("r1", "informix");
        // The profile name must match the one registered on the line before.
        accessor = ConnectionManager.connect("r1", null, 1).createAccessor("stores");
        accessor.getTables();
        // tabid 110 ties this view row to the sysviews rows written next, which carry the same
        // 110.
        row("systables (tabname, owner, tabid, tabtype) KEY(tabid)", "ordview", "informix", 110, "V");
        // Splits VIEW into 64-character pieces with seqno i. For example, a 150-character text
        // gives pieces 0..63, 64..127 and 128..149 for i = 0, 1, 2. Math.min keeps the last end
        // inside the text, and the loop stops once the start reaches the length, so no empty piece
        // is written.
        for (int i = 0; i * 64 < VIEW.length(); i++) {
            row("sysviews KEY(tabid, seqno)", 110, i, VIEW.substring(i * 64, Math.min(VIEW.length(), i * 64 + 64)));
        }
        // procid 310 links this procedure to its sysprocbody row below.
        row("sysprocedures KEY(procid)", "new_order", "informix", 310, "O", 1, "t", "f");
        // The body inserts into orders and executes add_customer, which is why both appear under
        // new_order in the expected trees.
        row("sysprocbody KEY(procid, datakey, seqno)", 310, "T", 0, "create procedure new_order(cnum integer)\n"
                + "  insert into orders (order_num, customer_num) values (0, cnum);\n"
                + "  execute procedure add_customer('a', 'b');\nend procedure;");
        // The trigger row and its two body rows share trigid 401. The action body executes
        // new_order, so new_order shows under ord_ins in the view's tree.
        row("systriggers KEY(trigid)", 401, "ord_ins", "informix", 101, "I", "O");
        row("systrigbody KEY(trigid, datakey, seqno)", 401, "D", 0, "create trigger ord_ins insert on orders");
        row("systrigbody KEY(trigid, datakey, seqno)", 401, "A", 0, "for each row (execute procedure new_order(1))");
        // Another test class in the same JVM may already have a workspace. The window is created
        // on the event thread and waited for, so it exists before the modules load.
        if (StudioApplication.getCurrentWorkspace() == null) {
            SwingUtilities.invokeAndWait(() -> StudioApplication.getApplication().createMainWindow());
        }
        // Loading Module registers the DISPLAY_DEPENDENCIES editor that open asks for.
        StudioApplication.getApplication().loadModules(Arrays.asList(Module.class.getName()));
    }

    /**
     * Writes one row, with one placeholder per value: three values give "?, ?, ?". The table
     * argument carries the optional column list and the KEY clause. With that clause, MERGE
     * updates a row whose key columns match instead of adding a second one.
     */
    static void row(String table, Object... values) throws Exception {
        String marks = String.join(", ", java.util.Collections.nCopies(values.length, "?"));
        try (PreparedStatement ps = accessor.getConnection().prepareStatement("MERGE INTO stores." + table + " VALUES (" + marks + ")")) {
            for (int i = 0; i < values.length; i++) {
                ps.setObject(i + 1, values[i]);
            }
            ps.executeUpdate();
        }
    }

    /** The code after the licence check of DependencyNodeExtender.performCustomAction, then the loaded tree. */
    static ReferenceAnalyzerPanel open(DatabaseObject object) throws Exception {
        // A one-element array lets the event-thread lambda hand the panel back to this thread.
        ReferenceAnalyzerPanel[] panel = new ReferenceAnalyzerPanel[1];
        SwingUtilities.invokeAndWait(() -> panel[0] = (ReferenceAnalyzerPanel) StudioApplication.getCurrentWorkspace()
                .invokeObjectEditor(object, Module.DISPLAY_DEPENDENCIES));
        // Polls every 50 ms for at most 200 rounds (about 10 s) until the root is shown and
        // loading has ended. On timeout it falls through to the error check.
        for (int i = 0; i < 200 && (!panel[0].tree.isRootVisible() || panel[0].loading); i++) { // the loader selects the root last
            Thread.sleep(50);
        }
        // A failed load leaves its error on the panel, and the test stops here rather than
        // checking an unfinished tree.
        assertNull(panel[0].error);
        return panel[0];
    }

    /**
     * Gives the caption, followed by the children in brackets, recursively. A node x with children
     * a and b, where b has child c, gives "x[a, b[c]]"; a leaf gives only its caption.
     */
    static String dump(DefaultMutableTreeNode node) {
        String text = ((DatabaseObjectWrapper) node.getUserObject()).getCaption();
        for (int i = 0; i < node.getChildCount(); i++) {
            text += (i == 0 ? "[" : ", ") + dump((DefaultMutableTreeNode) node.getChildAt(i));
        }
        return node.getChildCount() > 0 ? text + "]" : text;
    }

    /**
     * Returns "start:selected text", for example "57:orders", so one assertion checks both the
     * place and the word.
     */
    static String selected(ReferenceAnalyzerPanel panel) {
        JTextComponent text = (JTextComponent) panel.sqlEditor.getComponent();
        return text.getSelectionStart() + ":" + text.getSelectedText();
    }

    @Test
    void viewOverTwoTables() throws Exception {
        ReferenceAnalyzerPanel panel = open(accessor.findTable("ordview", null, null));
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) panel.treeModel.getRoot();
        assertEquals("ordview[customer, orders[customer, ord_ins[new_order[orders, add_customer[customer]]]]]", dump(root));
        // Child 1 is orders, following the order in the expected dump.
        DefaultMutableTreeNode orders = (DefaultMutableTreeNode) root.getChildAt(1);
        SwingUtilities.invokeAndWait(() -> panel.tree.setSelectionPath(new TreePath(orders.getPath())));
        // Selecting orders shows the SQL of its parent, the view, with the first occurrence of
        // orders selected.
        assertEquals(VIEW, panel.sqlEditor.getText());
        int first = VIEW.indexOf("orders");
        int second = VIEW.indexOf("orders", first + 1);
        assertEquals(first + ":orders", selected(panel));
        SwingUtilities.invokeAndWait(() -> panel.nextButton.doClick());
        assertEquals(second + ":orders", selected(panel));
        // There is no third occurrence of orders, so next is disabled after the second.
        assertFalse(panel.nextButton.isEnabled());
        SwingUtilities.invokeAndWait(() -> panel.previousButton.doClick());
        assertEquals(first + ":orders", selected(panel));

        SwingUtilities.invokeAndWait(() -> panel.tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) orders.getChildAt(0)).getPath())));
        String text = panel.sqlEditor.getText();
        assertTrue(text.startsWith("CREATE TABLE informix.orders ("), text);
        // The selection begins 11 characters after REFERENCES: the 10 letters plus one space. It
        // covers the quoted, owner-qualified name.
        assertEquals(text.indexOf("REFERENCES") + 11 + ":\"informix\".customer", selected(panel));
        SwingUtilities.invokeAndWait(() -> panel.tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) orders.getChildAt(1)).getPath())));
        assertTrue(panel.sqlEditor.getText().startsWith("create trigger ord_ins insert on orders"));
        // 15 is the length of "create trigger ", so ord_ins is selected where it is first named.
        assertEquals("15:ord_ins", selected(panel));
    }

    @Test
    void licenceCheckStaysInForce() throws Exception {
        DatabaseObject view = accessor.findTable("ordview", null, null);
        // The test asserts only for extensions that support the action on the view; if none does,
        // the loop checks nothing.
        for (NodeExtension extension : ExtensionManager.matchNodeExtensions(null, view)) {
            if (extension.isActionSupported(view, Module.DISPLAY_DEPENDENCIES)) {
                CustomActionEvent event = new CustomActionEvent(StudioApplication.getCurrentWorkspace(), null,
                        Module.displayDependenciesAction);
                // Each supporting extension must throw NullPointerException for this event, whose
                // second constructor argument is null.
                assertThrows(NullPointerException.class, () -> extension.performCustomAction(view, event));
            }
        }
    }

    @Test
    void procedureCallingAnother() throws Exception {
        // The procedure is built by name through synthesizeObject rather than looked up in a list.
        DatabaseObject procedure = accessor.synthesizeObject(2, "new_order", null, null);
        ReferenceAnalyzerPanel panel = open(procedure);
        // Here ord_ins has no children, while in the view's tree it expands into new_order, which
        // is the root in this tree.
        assertEquals("new_order[orders[customer, ord_ins], add_customer[customer]]", dump((DefaultMutableTreeNode) panel.treeModel.getRoot()));
    }
}
