/*
 * Exercises the reference search against the stores database reached through the "r3" profile. One
 * test opens the reference window on the customer table the way a node action would, then checks
 * which objects the result tree lists and where the source text selection lands. The other test
 * writes a procedure into the catalog tables and checks which offsets the analyzer reports for
 * each flag set. Both tests share the accessor opened once in open(); the window test also needs
 * the main window and Module loaded there. names() and places() unwrap each root child's
 * ReferenceGroupNode.
 */
package com.alvino.refanalyzer.search;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.StandIn;
import com.alvino.ifxstudio.api.explorer.NodeExtension;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;
import com.alvino.ifxstudio.api.workspace.ProgressController;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.refanalyzer.AnalyzerWindow;
import com.alvino.refanalyzer.Module;
import com.alvino.refanalyzer.ReferenceGroupNode;
import com.alvino.refanalyzer.ReferenceSearchWindow;
import com.alvino.refanalyzer.SearchAnalyzer;
import com.alvino.sqlparse.SearchQuery;

/** Database search ("referred by") on the stand-in's stores database, behind the licence check. */
class DatabaseSearchTest {

    /**
     * Opened once in open() and used by every test and helper; row() writes through its
     * connection, so catalog rows added by one test stay for the ones after it.
     */
    static DatabaseAccessor accessor;

    @BeforeAll
    static void open() throws Exception {
        StandIn.profile("r3", "informix");
        accessor = ConnectionManager.connect("r3", null, 1).createAccessor("stores");
        // Another test class may already have built the main window in this JVM; building it only
        // when no workspace exists keeps a single one.
        if (StudioApplication.getCurrentWorkspace() == null) {
            // The window is created on the event thread, and invokeAndWait holds the setup until
            // it exists.
            SwingUtilities.invokeAndWait(() -> StudioApplication.getApplication().createMainWindow());
        }
        // Module is loaded here so its node extensions can be matched for the customer table in
        // referredBy.
        StudioApplication.getApplication().loadModules(Arrays.asList(Module.class.getName()));
    }

    /**
     * Returns the name of the object each top-level group stands for, in tree order; every child's
     * user object must be a ReferenceGroupNode or the cast fails.
     */
    static List<String> names(DefaultMutableTreeNode root) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < root.getChildCount(); i++) {
            names.add(((ReferenceGroupNode) ((DefaultMutableTreeNode) root.getChildAt(i)).getUserObject()).getObject().getName());
        }
        return names;
    }

    /** The code after the licence check of the "referred by" node action, then the results. */
    @Test
    void referredBy() throws Exception {
        DatabaseObject customer = accessor.findTable("customer", null, null);
        // Keeps the code of the last action, over every matched extension, whose document class is
        // AnalyzerWindow; code stays 0 if none matches.
        int code = 0;
        for (NodeExtension extension : ExtensionManager.matchNodeExtensions(null, customer)) {
            for (StudioAction action : extension.getCustomActions(customer)) {
                if (extension.getDocumentClass(action.getCode()) == AnalyzerWindow.class) {
                    code = action.getCode();
                }
            }
        }
        AnalyzerWindow window = new ReferenceSearchWindow();
        // code is reassigned above, so it is copied into an effectively final local that the
        // lambda can capture.
        int referredBy = code;
        // The window is added and loaded on the event thread; a checked exception from loadObject
        // is rethrown unchecked so that invokeAndWait reports it.
        SwingUtilities.invokeAndWait(() -> {
            StudioApplication.getCurrentWorkspace().addDocument(window);
            try {
                window.loadObject(customer, referredBy);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        JTree tree = StandIn.find(window, JTree.class).get(0);
        // Polls up to 200 times at 50 ms, about 10 seconds, until the root has a child; if the
        // tree stays empty the assertions below fail.
        for (int i = 0; i < 200 && tree.getModel().getChildCount(tree.getModel().getRoot()) == 0; i++) {
            Thread.sleep(50);
        }
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        List<String> found = names(root);
        // containsAll lets other names appear as well; the loop below rules out specific ones,
        // customer itself among them.
        assertTrue(found.containsAll(Arrays.asList("orders", "custview", "add_customer")), found.toString());
        for (String other : new String[] {"customer", "items", "order_count", "clients"}) {
            assertFalse(found.contains(other), found.toString());
        }
        // found.indexOf gives the group's child index because names() keeps tree order.
        DefaultMutableTreeNode view = (DefaultMutableTreeNode) root.getChildAt(found.indexOf("custview"));
        SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) view.getChildAt(0)).getPath())));
        // An empty task queued after the selection runs only once earlier event-thread work, such
        // as reactions to the selection, has finished.
        SwingUtilities.invokeAndWait(() -> { });
        JTextArea text = StandIn.find(window, JTextArea.class).get(0);
        assertEquals("customer", text.getSelectedText());
        // "informix." has 9 characters, so the selection must start at customer inside
        // informix.customer, not at the owner.
        assertEquals(text.getText().indexOf("informix.customer") + 9, text.getSelectionStart());
    }

    /**
     * Writes one row with values in column order; the table argument may end in a KEY(...) clause,
     * which lands right before VALUES, and MERGE lets the same key be written again.
     */
    static void row(String table, Object... values) throws Exception {
        // Three values give "?, ?, ?", one placeholder per value.
        String marks = String.join(", ", java.util.Collections.nCopies(values.length, "?"));
        try (PreparedStatement ps = accessor.getConnection().prepareStatement("MERGE INTO stores." + table + " VALUES (" + marks + ")")) {
            for (int i = 0; i < values.length; i++) {
                // JDBC parameters are 1-based, hence i + 1.
                ps.setObject(i + 1, values[i]);
            }
            ps.executeUpdate();
        }
    }

    /** Offsets of the places found in r3_rules with those flags (procedures only). */
    static String places(int flags) throws Exception {
        // Searches for customer as object type 3 in stores only; bit 0x40000 is always set and the
        // caller's bits are added to it.
        SearchQuery query = new SearchQuery();
        query.setScope("customer");
        query.setObjectType(3);
        query.setDatabases(new String[] {"stores"});
        query.setFlags(0x40000 | flags);
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        // The progress controller ignores every update and never asks to cancel, so analyze runs
        // to its end before root is read.
        new SearchAnalyzer(accessor, new ProgressController() {
            public void setProgressStatus(Object status) { }
            public void setProgressLimit(int limit) { }
            public void setProgress(int value) { }
            public void processComplete() { }
            public boolean cancelRequested() { return false; }
        }).analyze(root, query);
        String offsets = "";
        for (int i = 0; i < root.getChildCount(); i++) {
            ReferenceGroupNode group = (ReferenceGroupNode) ((DefaultMutableTreeNode) root.getChildAt(i)).getUserObject();
            // For groups other than r3_rules the condition fails at once and nothing is added;
            // offsets are joined with single spaces.
            for (int j = 0; group.getObject().getName().equals("r3_rules") && j < group.getSqlObjectCount(); j++) {
                offsets += " " + group.getSqlObject(j).getOffset();
            }
        }
        return offsets.trim();
    }

    /** Whole word, match case and comments decide which places name the object. */
    @Test
    void placesFollowTheFlags() throws Exception {
        // customer appears four times: in a comment, capitalized, as part of customers and inside
        // a string literal.
        String body = "create procedure r3_rules()\n  -- customer {x}\n  update Customer set x = 1;\n"
                + "  delete from customers where 'customer' = \"x\";\nend procedure;";
        // Registers r3_rules with procid 330; the body row below uses the same procid so the two
        // rows belong together.
        row("sysprocedures KEY(procid)", "r3_rules", "informix", 330, "O", 0, "f", "f");
        row("sysprocbody KEY(procid, datakey, seqno)", 330, "T", 0, body);
        int upper = body.indexOf("Customer");
        // +1 skips the opening quote, so the offset points at the word itself.
        int quoted = body.indexOf("'customer'") + 1;
        // With 0x200 only the capitalized Customer and the quoted word are reported, in text
        // order.
        assertEquals(upper + " " + quoted, places(0x200));
        // Adding 0x100 leaves only the quoted word.
        assertEquals(String.valueOf(quoted), places(0x200 | 0x100));
        // 0x400 alone reports all four places, the comment and customers included.
        assertEquals(body.indexOf("customer") + " " + upper + " " + body.indexOf("customers") + " " + quoted, places(0x400));
    }
}
