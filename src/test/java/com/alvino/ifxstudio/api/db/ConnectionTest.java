/*
 * Walks one connection through its life: a profile entered in the profile dialog, connecting, a
 * second connect that reuses the session, a failed login and two disconnects. The second
 * disconnect succeeds after a vetoing listener is removed. Blocking calls run through
 * CompletableFuture or invokeLater, and their modal dialogs are answered with StandIn. A listener
 * records every connection event code so the exact sequence is checked at the end.
 */
package com.alvino.ifxstudio.api.db;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.alvino.ifxstudio.util.LoginProfileComboBox;

/** A profile added in the profile dialog, connect, a wrong password reported, a vetoed and a done disconnect. */
class ConnectionTest {

    @Test
    void addConnectWrongPasswordDisconnect() throws Exception {
        StandIn.profile("other", "informix");
        LoginProfileComboBox combo = new LoginProfileComboBox();
        // Opened later because editing shows the modal profile dialog.
        SwingUtilities.invokeLater(() -> combo.editSelectedItem(1));
        JDialog d = StandIn.dialog();
        List<JTextField> fields = StandIn.find(d, JTextField.class);
        // Values go into the dialog's text fields in the depth-first order StandIn.find returns
        // them.
        String[] values = { "s2", "ol_standin", StandIn.URL, "informix", "informix" };
        for (int i = 0; i < values.length; i++) {
            fields.get(i).setText(values[i]);
        }
        StandIn.press(d, "OK");
        // An empty task flushes the event queue so the combo has taken the new profile.
        SwingUtilities.invokeAndWait(() -> {});
        assertEquals("s2", combo.getSelectedProfile().getProfileName());
        assertEquals(StandIn.URL, ProfileManager.getProfile("s2").getParameterValue(LoginProfile.URL));

        List<Integer> events = new ArrayList<Integer>();
        ConnectionListener listener = e -> events.add(e.getActionCode());
        ConnectionManager.addConnectionListener(listener);
        DatabaseSession session = ConnectionManager.connect("s2", null, 1);
        assertTrue(session.isConnected());
        assertEquals("stores", session.getCurrentDatabase());
        // A second connect on the same profile returns the existing session.
        assertSame(session, ConnectionManager.connect("s2", null, 1));

        StandIn.profile("wrong", "secret");
        // Connecting with the wrong password shows a modal error and then returns null, so it runs
        // off this thread.
        CompletableFuture<DatabaseSession> wrong = CompletableFuture.supplyAsync(() -> ConnectionManager.connect("wrong", null, 1));
        d = StandIn.dialog();
        assertTrue(StandIn.text(d).contains("Wrong user name or password"), StandIn.text(d));
        StandIn.press(d, "OK");
        assertNull(wrong.get());
        // The open session still answers after the failed login.
        assertEquals(3, session.createAccessor().getTables().length);

        // Throwing DisconnectVetoException on the request makes disconnect show the message and
        // return false, keeping the session.
        ConnectionListener veto = e -> {
            if (e.getActionCode() == ConnectionEvent.DISCONNECT_REQUESTED) {
                throw new DisconnectVetoException(this, "document busy", e);
            }
        };
        ConnectionManager.addConnectionListener(veto);
        CompletableFuture<Boolean> vetoed = CompletableFuture.supplyAsync(() -> ConnectionManager.disconnect(session));
        d = StandIn.dialog();
        assertTrue(StandIn.text(d).contains("document busy"));
        StandIn.press(d, "OK");
        assertFalse(vetoed.get());
        assertTrue(session.isConnected());
        ConnectionManager.removeConnectionListener(veto);
        assertTrue(ConnectionManager.disconnect(session));
        assertFalse(session.isConnected());
        // A successful disconnect also drops the session from the manager's lookup.
        assertNull(ConnectionManager.findSession("s2"));
        ConnectionManager.removeConnectionListener(listener);
        // The exact list fails on any extra, missing or reordered event; 1002 appears twice across
        // the two disconnect calls.
        assertEquals(List.of(1001, 1002, 1002, 1003), events);
    }
}
