/*
 * Drives the modal certificate dialog from a Swing Timer. With studio.home in a temp folder, the
 * test writes one certificate file and opens the dialog. On each tick the timer first closes and
 * counts any error message; once no message is open, it fills the dialog, first with a wrong
 * password and then with the right one. It then checks the returned file, the options map and the
 * request file written by the request button.
 */
package ags.certificate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvino.common.Folders;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The dialog lists the certificates, refuses a wrong password, hands back the chosen file and writes a request. */
class CertificateDialogTest {

    @TempDir
    static File home;

    @Test
    void choosesCertificateWithItsPassword() throws Exception {
        // Set before any path is derived, so the certificate store and request folder both land in
        // the temp folder.
        System.setProperty("studio.home", home.getPath());
        File cert = new File(CertificateStore.getCertificatePath(), "alice.cert");
        // The file stores the digest of the password, so the dialog must digest the typed text to
        // accept it.
        Files.writeString(cert.toPath(), "name=Alice\npassword=" + CertificateLoader.digest("secret") + "\n");
        // A one-element array, so the timer's lambda can change the count.
        int[] errors = {0};
        // Runs on the event thread every 200 ms while showDialog blocks the test.
        Timer robot = new Timer(200, e -> {
            CertificateDialog d = null;
            for (Window w : Window.getWindows()) {
                if (!w.isShowing()) continue;
                if (w instanceof CertificateDialog) d = (CertificateDialog) w;
                else if (((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    errors[0]++;
                    w.dispose();
                    return;
                }
            }
            // Early ticks may find no dialog shown yet.
            if (d == null) return;
            assertEquals("alice.cert", d.certificateCombo.getItemAt(0));
            d.requestButton.doClick();
            d.certificateCombo.setSelectedItem("alice.cert");
            // The first attempt uses the wrong password; after one error message has been closed,
            // the next attempt uses the right one.
            d.passwordField.setText(errors[0] == 0 ? "wrong" : "secret");
            d.okButton.doClick();
        });
        robot.setCoalesce(false); // ticks go on while a modal message waits
        robot.start();
        Map options = new HashMap();
        File chosen = CertificateDialog.showDialog(null, CertificateDialog.MODE_PASSWORD, options);
        robot.stop();
        assertEquals(cert, chosen);
        // Exactly one error means the wrong password was refused once and the right one accepted.
        assertEquals(1, errors[0]);
        assertEquals(cert, options.get(CertificateStore.KEY_CERTIFICATE));
        // The request file is named after the user.name system property.
        assertTrue(Folders.derive(Folders.CERTIFICATE_REQUESTS, System.getProperty("user.name") + ".request").isFile());
    }
}
