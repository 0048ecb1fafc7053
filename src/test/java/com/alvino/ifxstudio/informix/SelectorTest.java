/*
 * Drives DatabaseObjectSelectorDialog through three runs on one session to s5: choosing a view,
 * cancelling, and asking for an unknown database. Each run builds one ObjectSelectorOption per
 * requested type, opens the selector from a pool thread and returns a future. This leaves the test
 * thread free to find the dialog with StandIn.dialog, press its buttons and then read the chosen
 * node, or null.
 */
package com.alvino.ifxstudio.informix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.db.StandIn;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.DatabaseObjectSelectorDialog;
import com.alvino.ifxstudio.api.workspace.ObjectSelectorOption;
import com.alvino.ifxstudio.util.ServerStudioUtils;

/** The object selector picks an object of a type; cancel gives null; an unknown database is reported. */
class SelectorTest {

    /**
     * invokeSelector runs on the event thread, called from a pool thread; the future completes
     * once it returns.
     */
    static CompletableFuture<StudioNode> select(DatabaseAccessor accessor, int... types) {
        ObjectSelectorOption[] options = new ObjectSelectorOption[types.length];
        for (int i = 0; i < types.length; i++) {
            options[i] = ServerStudioUtils.createObjectSelectorOption(types[i], accessor);
        }
        return CompletableFuture.supplyAsync(() -> {
            AtomicReference<StudioNode> node = new AtomicReference<StudioNode>();
            try {
                // The AtomicReference carries the result out of the lambda, which can't assign a
                // local.
                SwingUtilities.invokeAndWait(() -> node.set(DatabaseObjectSelectorDialog.invokeSelector(options)));
            } catch (Exception e) {
                // Any failure surfaces when the test calls get on the future.
                throw new RuntimeException(e);
            }
            return node.get();
        });
    }

    @Test
    void pickCancelUnknownDatabase() throws Exception {
        StandIn.profile("s5", "informix");
        DatabaseSession session = ConnectionManager.connect("s5", null, 1);
        // Types 1, 4 and 12 give three options; index 1 of the kinds combo is type 4, whose first
        // entry is custview.
        CompletableFuture<StudioNode> picked = select(session.createAccessor(), 1, 4, 12);
        JDialog d = StandIn.dialog();
        JComboBox kinds = StandIn.find(d, JComboBox.class).get(0);
        JList list = StandIn.find(d, JList.class).get(0);
        SwingUtilities.invokeAndWait(() -> kinds.setSelectedIndex(1));
        SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(0));
        StandIn.press(d, "OK");
        DatabaseObject view = (DatabaseObject) picked.get();
        assertEquals("custview", view.getName());
        assertEquals(4, view.getType());
        assertEquals("stores", view.getDatabase());

        picked = select(session.createAccessor(), 2);
        d = StandIn.dialog();
        // Type 2 alone lists exactly one object.
        assertEquals(1, StandIn.find(d, JList.class).get(0).getModel().getSize());
        StandIn.press(d, "Cancel");
        assertNull(picked.get());

        picked = select(session.createAccessor("nosuch"), 1);
        d = StandIn.dialog();
        // An accessor for a missing database first shows a message naming it; after OK the
        // selector still opens, with an empty list, and Cancel gives null.
        assertTrue(StandIn.text(d).contains("nosuch"), StandIn.text(d));
        StandIn.press(d, "OK");
        d = StandIn.dialog();
        assertEquals(0, StandIn.find(d, JList.class).get(0).getModel().getSize());
        StandIn.press(d, "Cancel");
        assertNull(picked.get());
    }
}
