/*
 * Puts a folder node holding two monitor nodes into a NodeTablePanel inside the studio's workspace
 * and checks the table's size. It then opens the popup menu with one row and with two rows
 * selected, clicking the last item each time. With one row it expects the node's own action to
 * run; with two, the multi-object processor's. A separate test sorts cells holding null with
 * StringComparator.
 */
package com.alvino.sconsole5;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.MultiObjectActionProcessor;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.explorer.AbstractStudioNode;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.monitor_prc.MonitorRecord;

/** A console folder's monitors in the node table, with the node's and the multi-selection's actions. */
class NodeTablePanelTest {

    static final List<String> log = new ArrayList<String>();
    /**
     * One action shared by the monitor nodes and the multi-object processor, so both paths log the
     * same code; ActionPool.newCode gives it a code of its own.
     */
    static final StudioAction STOP = new StudioAction(ActionPool.newCode(), "Stop", "", "", null, null);

    static CacheNode monitor(String name) {
        // Each monitor offers only STOP, and when that runs it logs the action code with its own
        // name.
        CacheNode n = new CacheNode(name, 3) {
            public StudioAction[] getCustomActions() { return new StudioAction[] {STOP}; }
            public int performCustomAction(CustomActionEvent e) { log.add(e.getActionCode() + " " + getName()); return 1; }
        };
        n.setRecord(new MonitorRecord(name, new HashMap()));
        return n;
    }

    static void clickMenu(NodeTablePanel p) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // A mouse release at (5, 5) flagged as a popup trigger; the last menu item is then
            // clicked, and the expected log takes that item to be STOP.
            p.showPopup(new MouseEvent(p.table, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, true));
            ((JMenuItem) p.popupMenu.getComponent(p.popupMenu.getComponentCount() - 1)).doClick();
        });
    }

    @Test
    void folderListsMonitorsAndRunsActions() throws Exception {
        // Registered in the static ActionPool, so it stays for the rest of the run. It supports
        // only STOP and logs the code with the number of nodes.
        ActionPool.addMultiObjectActionProcessor(new MultiObjectActionProcessor() {
            public StudioAction[] getMultiObjectActions() { return new StudioAction[] {STOP}; }
            public boolean isMultiObjectActionSupported(int code, StudioNode[] nodes) { return code == STOP.getCode(); }
            public boolean isMultiObjectActionEnabled(int code, StudioNode[] nodes) { return true; }
            public int performMultiObjectAction(int code, StudioNode[] nodes) { log.add(code + " x" + nodes.length); return 1; }
        });
        CacheNode folder = new CacheNode("components", 2);
        folder.addChild(monitor("a"));
        folder.addChild(monitor("b"));
        NodeTablePanel[] p = new NodeTablePanel[1];
        SwingUtilities.invokeAndWait(() -> {
            // The main window is made visible so the table is on screen when the popup opens.
            StudioApplication.getApplication().createMainWindow().setVisible(true);
            p[0] = new NodeTablePanel();
            StudioApplication.getCurrentWorkspace().addDocument(p[0]);
        });
        p[0].loadObject(folder, 0);
        assertEquals(2, p[0].table.getRowCount());
        assertEquals(5, p[0].table.getColumnCount());
        p[0].table.setRowSelectionInterval(0, 0);
        clickMenu(p[0]);
        p[0].table.setRowSelectionInterval(0, 1);
        clickMenu(p[0]);
        // Row 0's name is read back from the table rather than assumed to be a, so the check holds
        // in whatever order the rows come.
        assertEquals(List.of(STOP.getCode() + " " + ((CacheNode) p[0].table.getValueAt(0, 0)).getName(),
                STOP.getCode() + " x2"), log);
        // A node that is not a CacheNode is refused with an exception.
        assertThrows(Exception.class, () -> p[0].loadObject(new AbstractStudioNode() { }, 0));
    }

    /** A column with empty cells sorts them first, without failing on them. */
    @Test
    void emptyCellsSortFirst() {
        Object[] cells = { "b", null, "a" };
        java.util.Arrays.sort(cells, new StringComparator(null));
        assertArrayEquals(new Object[] { null, "a", "b" }, cells);
    }
}
