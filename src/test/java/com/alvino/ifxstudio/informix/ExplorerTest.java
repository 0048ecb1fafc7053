/*
 * Checks the Informix side of the explorer against profiles registered with StandIn. ProfilesNode
 * lists the profiles, a profile connects to reveal its databases, each database holds five typed
 * folders, and each folder holds objects whose getSyntax yields their CREATE text. The static
 * helpers expand, child, items and kids are shared with DocumentTest. They load a node, find a
 * child by caption, and print a popup's item texts or the children's caption:type pairs. Other
 * tests cover refresh picking up a row added to systables, refresh keeping expanded nodes open,
 * retrying a failed connect, and an extension's actions showing only in a procedure's popup.
 */
package com.alvino.ifxstudio.informix;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.action.StudioActionContainer;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.StandIn;
import com.alvino.ifxstudio.api.explorer.DefaultStudioExplorer;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.DefaultStudioWorkspace;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;

/** Profiles -> databases -> folders -> objects in the explorer, popups, refresh, stored texts. */
class ExplorerTest {

    /**
     * Loads children through the explorer instead of the JTree, so no expansion event is needed,
     * and returns the same node for chaining.
     */
    static DefaultMutableTreeNode expand(DefaultStudioExplorer explorer, DefaultMutableTreeNode node) {
        explorer.loadChildren(node);
        return node;
    }

    /**
     * Compares against the caption of the StudioNode held as the user object; the AssertionError
     * puts the parent into the failure message.
     */
    static DefaultMutableTreeNode child(DefaultMutableTreeNode node, String caption) {
        for (int i = 0; i < node.getChildCount(); i++) {
            DefaultMutableTreeNode c = (DefaultMutableTreeNode) node.getChildAt(i);
            if (caption.equals(((StudioNode) c.getUserObject()).getCaption())) {
                return c;
            }
        }
        throw new AssertionError("no " + caption + " under " + node);
    }

    /**
     * Non-item components are skipped, so separators don't show in the printed list.
     */
    static String items(JPopupMenu popup) {
        List<String> texts = new ArrayList<String>();
        for (Component c : popup.getComponents()) {
            if (c instanceof JMenuItem) {
                texts.add(((JMenuItem) c).getText());
            }
        }
        return texts.toString();
    }

    /** caption:type of each child, loaded. */
    static String kids(DefaultStudioExplorer explorer, DefaultMutableTreeNode node) {
        // Loading first lets kids work on a node nobody has expanded yet; every user object must
        // be a DatabaseObject, or the cast fails.
        expand(explorer, node);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < node.getChildCount(); i++) {
            DatabaseObject o = (DatabaseObject) ((DefaultMutableTreeNode) node.getChildAt(i)).getUserObject();
            texts.add(o.getCaption() + ":" + o.getType());
        }
        return texts.toString();
    }

    /**
     * Values bind to the ? markers in order, starting at index 1, and try-with-resources closes
     * the statement even when the update throws.
     */
    static void update(DatabaseObject o, String sql, Object... values) throws Exception {
        try (PreparedStatement statement = o.getAccessor().prepare(sql).getPreparedStatement()) {
            for (int i = 0; i < values.length; i++) {
                statement.setObject(i + 1, values[i]);
            }
            statement.executeUpdate();
        }
    }

    @Test
    void profilesDatabasesFoldersObjects() throws Exception {
        StandIn.profile("s3", "informix");
        SwingUtilities.invokeAndWait(() -> {
            try {
                DefaultStudioExplorer explorer = new DefaultStudioWorkspace(new JFrame()).getExplorer();
                explorer.setRootNodes(new StudioNode[] { new ProfilesNode() });
                DefaultMutableTreeNode root = (DefaultMutableTreeNode) explorer.getRoot().getFirstChild();
                // The profiles root offers Add profile... among its items.
                assertTrue(items(explorer.buildPopup(root)).contains("Add profile..."));
                DefaultMutableTreeNode profile = child(expand(explorer, root), "s3");
                // Before it is expanded the profile offers Connect; once expanding has connected
                // it, the same popup starts with Disconnect.
                assertEquals("[Connect, Edit profile..., Refresh]", items(explorer.buildPopup(profile)));
                DefaultMutableTreeNode db = child(expand(explorer, profile), "stores");
                assertEquals("[Disconnect, Edit profile..., Refresh]", items(explorer.buildPopup(profile)));
                // Folder order is fixed as Tables, Views, Procedures, Functions, Synonyms, each
                // with its own type code; the objects below carry their own codes.
                assertEquals("[Tables:101, Views:104, Procedures:102, Functions:103, Synonyms:112]", kids(explorer, db));
                assertEquals("[customer:1, items:1, orders:1]", kids(explorer, child(db, "Tables")));
                assertEquals("[custview:4]", kids(explorer, child(db, "Views")));
                assertEquals("[add_customer:2]", kids(explorer, child(db, "Procedures")));
                assertEquals("[order_count:3]", kids(explorer, child(db, "Functions")));
                assertEquals("[clients:12]", kids(explorer, child(db, "Synonyms")));

                DatabaseObject view = (DatabaseObject) child(child(db, "Views"), "custview").getUserObject();
                // The view's text comes back on one line, with owner-qualified names.
                assertEquals("create view informix.custview (customer_num, fname, lname) as select customer_num, fname,"
                        + " lname from informix.customer where company is not null;", view.getSyntax(1, 0));
                DatabaseObject proc = (DatabaseObject) child(child(db, "Functions"), "order_count").getUserObject();
                assertTrue(proc.getSyntax(1, 0).startsWith("create function informix.order_count(cnum integer)"));
                assertTrue(proc.getSyntax(1, 0).endsWith("    return n;\nend function;"));
                DatabaseObject syn = (DatabaseObject) child(child(db, "Synonyms"), "clients").getUserObject();
                assertEquals("CREATE SYNONYM informix.clients FOR informix.customer", syn.getSyntax(1, 0));

                DefaultMutableTreeNode tables = child(db, "Tables");
                // A row is added to systables through the view's accessor, behind the explorer's
                // back; tabid 199 only marks it for the delete below.
                update(view, "INSERT INTO systables (tabname, owner, tabid, tabtype) VALUES (?, ?, ?, ?)", "stock", "informix", 199, "T");
                // Refresh is the first component of a folder's popup.
                JMenuItem refresh = (JMenuItem) explorer.buildPopup(tables).getComponent(0);
                assertEquals("Refresh", refresh.getText());
                refresh.doClick();
                // The row is gone before kids reads the folder, so stock can appear only if the
                // Refresh click reloaded the children while it existed and kids' own loadChildren
                // kept that list.
                update(view, "DELETE FROM systables WHERE tabid = ?", 199);
                assertEquals("[customer:1, items:1, orders:1, stock:1]", kids(explorer, tables));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** A refresh keeps the expanded profiles open; a profile left without databases can be expanded again; Open twice shows one tab. */
    @Test
    void explorerKeepsWhatIsOpen() throws Exception {
        StandIn.profile("s3k", "informix");
        SwingUtilities.invokeAndWait(() -> {
            DefaultStudioWorkspace workspace = new DefaultStudioWorkspace(new JFrame());
            DefaultStudioExplorer explorer = workspace.getExplorer();
            JTree tree = explorer.getTree();
            explorer.setRootNodes(new StudioNode[] { new ProfilesNode() });
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) explorer.getRoot().getFirstChild();
            // Expanded through the JTree, not the expand helper, so refresh has to keep the tree's
            // own expanded state.
            tree.expandPath(new TreePath(root.getPath()));
            tree.expandPath(new TreePath(child(root, "s3k").getPath()));
            explorer.refresh(root);
            // Looked up afresh after the refresh, then checked as expanded by path.
            DefaultMutableTreeNode profile = child(root, "s3k");
            assertTrue(tree.isExpanded(new TreePath(profile.getPath())));
            DatabaseObject table = (DatabaseObject) child(expand(explorer, child(expand(explorer, child(profile, "stores")), "Tables")), "orders").getUserObject();

            // Two requests for code 4 on the same table return the same document, and only one is
            // listed.
            assertSame(workspace.invokeObjectEditor(table, 4), workspace.invokeObjectEditor(table, 4));
            assertEquals(1, workspace.getDocuments().length);

            // After the disconnect the profile must still report children so the tree offers to
            // expand it; expanding it then lists stores again.
            explorer.performAction(profile, ProfileNode.DISCONNECT);
            assertFalse(tree.getModel().isLeaf(profile));
            tree.expandPath(new TreePath(profile.getPath()));
            child(profile, "stores");
        });
    }

    /** A profile whose connect failed (wrong password) is no leaf; expanding it again connects. */
    @Test
    void failedExpandCanBeRetried() throws Exception {
        // The wrong password makes the first connect fail.
        StandIn.profile("s3w", "wrong");
        DefaultStudioExplorer explorer = new DefaultStudioWorkspace(new JFrame()).getExplorer();
        JTree tree = explorer.getTree();
        DefaultMutableTreeNode[] profile = new DefaultMutableTreeNode[1];
        SwingUtilities.invokeAndWait(() -> {
            explorer.setRootNodes(new StudioNode[] { new ProfilesNode() });
            profile[0] = child(expand(explorer, (DefaultMutableTreeNode) explorer.getRoot().getFirstChild()), "s3w");
        });
        TreePath path = new TreePath(profile[0].getPath());
        // The expansion is queued rather than waited for, so this thread stays free to find the
        // error dialog and press OK.
        SwingUtilities.invokeLater(() -> tree.expandPath(path));
        StandIn.press(StandIn.dialog(), "OK");
        // Re-registered with the right password before the retry.
        StandIn.profile("s3w", "informix");
        SwingUtilities.invokeAndWait(() -> {
            // The failed connect must not have made the profile a leaf, or the tree would offer no
            // second expansion.
            assertFalse(tree.getModel().isLeaf(profile[0]));
            tree.expandPath(path);
        });
        assertTrue(tree.isExpanded(path));
        child(profile[0], "stores");
    }

    /** A first-commit NodeExtension (the debugger's) puts its actions in a procedure's popup only. */
    @Test
    void popupHoldsTheMatchingExtensionsActions() throws Exception {
        StandIn.profile("s3x", "informix");
        // Loading the debugger module registers its node extension before the tree is built.
        new com.alvino.debuger.DebuggerModule().loaded();
        SwingUtilities.invokeAndWait(() -> {
            DefaultStudioExplorer explorer = new DefaultStudioWorkspace(new JFrame()).getExplorer();
            explorer.setRootNodes(new StudioNode[] { new ProfilesNode() });
            DefaultMutableTreeNode root = expand(explorer, (DefaultMutableTreeNode) explorer.getRoot().getFirstChild());
            DefaultMutableTreeNode db = child(expand(explorer, child(root, "s3x")), "stores");
            DefaultMutableTreeNode proc = child(expand(explorer, child(expand(explorer, db), "Procedures")), "add_customer");
            DefaultMutableTreeNode table = child(expand(explorer, child(db, "Tables")), "orders");
            List<Object> shown = new ArrayList<Object>();
            for (Component c : explorer.buildPopup(proc).getComponents()) {
                // Items are compared by the StudioAction they carry, not by their text.
                if (c instanceof StudioActionContainer) {
                    shown.add(((StudioActionContainer) c).getStudioAction());
                }
            }
            StudioNode node = (StudioNode) proc.getUserObject();
            // The first extension matching the procedure offers three actions, and every one of
            // them must be in the popup.
            StudioAction[] debugger = ExtensionManager.matchNodeExtensions(null, node)[0].getCustomActions(node);
            assertEquals(3, debugger.length);
            assertTrue(shown.containsAll(Arrays.asList(debugger)));
            // A table matches no extension, so none of the debugger's actions can reach its popup.
            assertEquals(0, ExtensionManager.matchNodeExtensions(null, (StudioNode) table.getUserObject()).length);
        });
    }
}
