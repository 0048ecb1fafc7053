/*
 * Walks an explorer rooted at ProfilesNode down through the s4 profile, its stores database and
 * the Procedures and Tables folders. Each object's popup is then used to open an ObjectDocument
 * and the properties view. ExplorerTest's expand and child helpers load the nodes and look them up
 * by caption. The checks read the text areas and table created, found through StandIn.find.
 * Everything runs in one invokeAndWait, so tree, popups and documents are touched on the event
 * thread.
 */
package com.alvino.ifxstudio.informix;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

import com.alvino.ifxstudio.api.db.StandIn;
import com.alvino.ifxstudio.api.explorer.DefaultStudioExplorer;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.DefaultStudioWorkspace;

/** An object's document and properties opened from its explorer popup. */
class DocumentTest {

    /**
     * Clicks the first item whose text matches exactly and fails, naming the missing item, when
     * there is none.
     */
    static void click(JPopupMenu popup, String text) {
        for (java.awt.Component c : popup.getComponents()) {
            if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
                ((JMenuItem) c).doClick();
                return;
            }
        }
        fail("no " + text);
    }

    @Test
    void openAndProperties() throws Exception {
        // Registers profile s4 with password informix before the tree is built, so ProfilesNode
        // lists it.
        StandIn.profile("s4", "informix");
        SwingUtilities.invokeAndWait(() -> {
            DefaultStudioWorkspace ws = new DefaultStudioWorkspace(new JFrame());
            DefaultStudioExplorer explorer = ws.getExplorer();
            explorer.setRootNodes(new StudioNode[] { new ProfilesNode() });
            // Loading the profile connects it; its children are the databases, and their children
            // are the object folders.
            DefaultMutableTreeNode root = ExplorerTest.expand(explorer, (DefaultMutableTreeNode) explorer.getRoot().getFirstChild());
            DefaultMutableTreeNode db = ExplorerTest.expand(explorer, ExplorerTest.child(ExplorerTest.expand(explorer,
                    ExplorerTest.child(root, "s4")), "stores"));
            DefaultMutableTreeNode proc = ExplorerTest.child(ExplorerTest.expand(explorer, ExplorerTest.child(db, "Procedures")),
                    "add_customer");

            click(explorer.buildPopup(proc), "Open");
            ObjectDocument doc = (ObjectDocument) ws.getActiveDocument();
            // The tab is titled with the object's name.
            assertEquals("add_customer", ws.getDocumentTabs().getTitleAt(0));
            String text = StandIn.find(doc, JTextArea.class).get(0).getText();
            // The message argument prints the whole text when the prefix check fails.
            assertTrue(text.startsWith("create procedure informix.add_customer(first char(15), last char(15))"), text);

            DefaultMutableTreeNode items = ExplorerTest.child(ExplorerTest.expand(explorer, ExplorerTest.child(db, "Tables")), "items");
            click(explorer.buildPopup(items), "Open");
            // A second Open on another object becomes the active document; its text is the table's
            // CREATE statement with one column per line.
            assertEquals("CREATE TABLE informix.items (\n    item_num SMALLINT NOT NULL,\n    order_num INTEGER NOT NULL,\n"
                    + "    quantity SMALLINT,\n    total_price DECIMAL(8,2)\n);",
                    StandIn.find(ws.getActiveDocument().getJComponent(), JTextArea.class).get(0).getText());

            click(explorer.buildPopup(proc), "Properties");
            JTable table = StandIn.find(ws.getPropertiesDocument().getJComponent(), JTable.class).get(0);
            // Row 2 of the value column shows the database and row 3 the object kind; row 4 is
            // compared as text.
            assertEquals("stores", table.getValueAt(2, 1));
            assertEquals("Procedure", table.getValueAt(3, 1));
            assertEquals("301", table.getValueAt(4, 1));
        });
    }
}
