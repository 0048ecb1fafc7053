/*
 * Drives LoginDialog on the Swing thread by filling its fields and clicking its buttons, then
 * reads back whether it confirmed, the password and the decoded key. The dialog helper builds a
 * non-modal dialog for one identity. The click helper runs a button's click on the Swing thread
 * while a background loop disposes any modal dialog the click opens, so a message box cannot block
 * the test.
 */
package com.alvino.monitor.config;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.util.concurrent.CompletableFuture;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.alvino.sentinel.identities.IdentityInfo;

/** The identity login dialog: OK confirms, Cancel does not, passwords must match, a bad key is refused. */
class LoginDialogTest {

    static LoginDialog dialog(String password, String confirm) throws Exception {
        LoginDialog[] d = new LoginDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            d[0] = new LoginDialog(new JDialog());
            // Kept non-modal so that this dialog is never among the modal dialogs the click helper
            // disposes.
            d[0].setModal(false);
            d[0].initForIdentity(new IdentityInfo("id7"));
            d[0].passwordField.setText(password);
            d[0].confirmPasswordField.setText(confirm);
        });
        return d[0];
    }

    /** Clicks the button, closing a dialog opened by it (if any) until the click has returned. */
    static void click(javax.swing.JButton button) throws Exception {
        // Set once the click has returned, which ends the polling loop.
        java.util.concurrent.atomic.AtomicBoolean returned = new java.util.concurrent.atomic.AtomicBoolean();
        CompletableFuture<Void> closer = CompletableFuture.runAsync(() -> {
            while (!returned.get()) {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal()) w.dispose();
                // Polls every 100 ms. An interrupt ends the loop early.
                try { Thread.sleep(100); } catch (InterruptedException e) { return; }
            }
        });
        try {
            SwingUtilities.invokeAndWait(button::doClick);
        } finally {
            // Set in finally, so the closer stops even if the click throws.
            returned.set(true);
        }
        // Waits for the closer to finish its last pass before the test reads the dialog.
        closer.get();
    }

    @Test
    void okConfirmsCancelDoesNot() throws Exception {
        LoginDialog ok = dialog("pw", "pw");
        // The identity given to initForIdentity appears in the identity field.
        assertEquals("id7", ok.identityField.getText());
        click(ok.okButton);
        assertTrue(ok.isConfirmed());
        assertEquals("pw", ok.getPasswordText());
        LoginDialog cancel = dialog("pw", "pw");
        click(cancel.cancelButton);
        assertFalse(cancel.isConfirmed());
    }

    @Test
    void mismatchedPasswordsAreClearedAndBadKeyRefused() throws Exception {
        LoginDialog d = dialog("pw", "other");
        // With mismatched passwords the dialog does not confirm and the password field is emptied.
        click(d.okButton);
        assertFalse(d.isConfirmed());
        assertEquals("", new String(d.passwordField.getPassword()));
        d.keyPanel.setVisible(true);
        // A key that is not Base64 is refused even when the passwords match.
        d.keyPanel.keyArea.setText("not base64!");
        d.passwordField.setText("a");
        d.confirmPasswordField.setText("a");
        click(d.okButton);
        assertFalse(d.isConfirmed() || d.isKeyValid());
        // A valid Base64 key is accepted, and getKeyBytes returns its decoded bytes, checked
        // below.
        d.keyPanel.keyArea.setText("AQID");
        click(d.okButton);
        assertTrue(d.isConfirmed() && d.isKeyValid());
        assertArrayEquals(new byte[] {1, 2, 3}, d.getKeyBytes());
    }
}
