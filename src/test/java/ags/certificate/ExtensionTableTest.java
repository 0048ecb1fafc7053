/*
 * Checks ExtensionTableModel and ExplorerNode using anonymous ExtensionLibrary and NodeHost
 * instances whose every answer is the label they were built with. The first test fills the model
 * with two libraries, adds a third by name and reads it through a JTable, then removes rows and
 * checks the node list after each removal. The second gives a parent two children out of caption
 * order and expects them sorted. The parent shows the caption of its first child until one child
 * is marked selected, and then takes that child's name and caption.
 */
package ags.certificate;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;

import java.util.List;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/** The library table adds and removes libraries; explorer nodes order their children by caption. */
class ExtensionTableTest {

    @Test
    void addsAndRemovesLibraries() {
        ExtensionTableModel model = new ExtensionTableModel(null);
        ExtensionLibrary first = library("a");
        model.setLibraries(new ExtensionLibrary[] { first, library("b") });
        model.addLibrary("c", 3, "third");
        JTable table = new JTable(model);
        assertEquals(3, table.getRowCount());
        assertEquals("c", table.getValueAt(2, 0));
        // The library created by addLibrary is read back from its row so that later list
        // comparisons can match it by identity.
        ExtensionLibrary added = model.libraries[2];
        model.removeLibrary(0);
        assertEquals(List.of(added, first), model.nodes);
        model.removeLibrary(1);
        assertEquals(List.of(first), model.nodes);
        assertEquals(1, model.indexOf("b") + 1);
    }

    @Test
    void childrenSortedByCaption() {
        ExplorerNode parent = new ExplorerNode(host("top"), "top");
        ExplorerNode beta = new ExplorerNode(host("beta"), "b", true);
        ExplorerNode alpha = new ExplorerNode(host("Alpha"), "a", true);
        parent.setChildren(new StudioNode[] { beta, alpha });
        // Alpha comes before beta whether the sort is case-sensitive or not, so this check holds
        // either way.
        assertArrayEquals(new StudioNode[] { alpha, beta }, parent.getChildren(false));
        assertEquals("Alpha", parent.getCaption());
        beta.selected = true; // a group keeps the entry selected in it
        parent.setChildren(new StudioNode[] { alpha, beta });
        assertEquals("b", parent.getName());
        assertEquals("beta", parent.getCaption());
    }

    /**
     * The returned library gives its label both as its ID and as the result of every invokeMethod
     * call.
     */
    static ExtensionLibrary library(String label) {
        return new ExtensionLibrary() {
            public String getLibraryID() { return label; }
            public Object invokeMethod(int id, Object[] args, Object key) { return label; }
        };
    }

    /**
     * The returned host answers both getLabel and getCaption with the same label.
     */
    static NodeHost host(String label) {
        return new NodeHost() {
            public String getLabel() { return label; }
            public String getCaption() { return label; }
        };
    }
}
