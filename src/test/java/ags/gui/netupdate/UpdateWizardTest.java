/*
 * Runs the four update wizard pages in a GenericWizard on the event thread, and separately checks
 * a manual update for a single registered sentinel without a wizard. studio.home points at a temp
 * folder shared by both tests. A repeating timer counts and closes every showing window other than
 * the wizard, so an expected error message cannot stall the invokeAndWait call.
 */
package ags.gui.netupdate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvino.common.Folders;
import com.alvino.ifxstudio.api.monitoring.SentinelManager;
import com.alvino.ifxstudio.api.monitoring.SentinelServer;
import com.alvino.ifxstudio.options.NetUpdateOptions;
import com.alvino.sconsole5.GenericWizard;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The online-update wizard's pages in a GenericWizard. */
class UpdateWizardTest {

    @TempDir
    static File home;

    @BeforeAll
    static void studioHome() {
        // Runs once, before either test derives a path, so both tests write under the same temp
        // folder.
        System.setProperty("studio.home", home.getPath());
    }

    @Test
    void stepsThroughThePages() throws Exception {
        File html = new File(home, "notice.html");
        Files.writeString(html.toPath(), "<html><body>New version</body></html>");
        // The notice is a local file URL, so the notice page loads without a network.
        UpdateSession session = new UpdateSession(html.toURI().toURL().toString(), new String[] { null, null, "request" });
        int[] errors = {0};
        Timer robot = new Timer(200, e -> {
            for (Window w : Window.getWindows()) {
                // Counts every other showing window, not only message dialogs.
                if (w.isShowing() && !(w instanceof GenericWizard)) { errors[0]++; w.dispose(); }
            }
        });
        // Keeps each tick separate, so ticks go on while a modal message waits.
        robot.setCoalesce(false);
        robot.start();
        // The whole script runs on the event thread. A modal message opened from there runs its
        // own event loop, so the timer still fires and can close it.
        SwingUtilities.invokeAndWait(() -> {
            try {
                GenericWizard wizard = new GenericWizard((Object) null);
                NetUpdateSettingsPage settings = new NetUpdateSettingsPage(wizard);
                UpdateNoticePage notice = new UpdateNoticePage();
                ProgressPage progress = new ProgressPage();
                // Every page is attached to the wizard and the session before it is added.
                for (UpdateWizardPage page : List.of(settings, notice, new CertificateRequestPage(), progress)) {
                    page.attach(wizard, session);
                    wizard.addPage(page);
                }
                // Shows the first page, the settings.
                wizard.nextPage();
                settings.periodicRadio.doClick();
                // Uses the int overload, which stores the value as a Long.
                settings.periodSpinner.setValue(14);
                wizard.getJButtonNext().doClick();
                // Leaving the settings page is expected to save the period option and write the
                // status file under the updates folder.
                assertEquals(14, NetUpdateOptions.periodToCheckForUpdates.intValue());
                assertTrue(Folders.derive(Folders.UPDATES_ROOT, UpdateStatusHolder.FILE).isFile());
                // On the notice page, Next stays disabled until a choice is made.
                assertFalse(wizard.getJButtonNext().isEnabled());
                assertEquals(html.toURI().toURL(), notice.contentPane.getPage());
                notice.firstChoice.doClick();
                assertTrue(wizard.getJButtonNext().isEnabled());
                wizard.getJButtonNext().doClick(); // the request file's name is hidden: its error is shown
                assertEquals(1, errors[0]);
                // Moves on to the progress page, where the bar is expected to start at 0.
                wizard.getJButtonNext().doClick();
                assertEquals(0, progress.getProgressBar().getValue());
                wizard.getJButtonNext().doClick();
                assertEquals(GenericWizard.SUCCESSFUL_EXIT, wizard.getExitStatus());
            } catch (Exception e) {
                // A Runnable cannot throw checked exceptions. Wrapped ones and assertion failures
                // both leave invokeAndWait as an InvocationTargetException, which fails the test.
                throw new RuntimeException(e);
            }
        });
        robot.stop();
    }

    @Test
    void manualFileForTheOnlySentinelIsChosen() throws Exception {
        File update = new File(home, "update.jar");
        Files.write(update.toPath(), new byte[3]);
        // SentinelManager is global, so this single server stays registered for the rest of the
        // test run.
        SentinelManager.register(new SentinelServer() {
            public String getHost() { return "far"; }
            public String getName() { return "far"; }
            public String getSerialNumber() { return "S-1"; }
            public boolean getAutoConnect() { return false; }
            public void setAutoConnect(boolean autoConnect) { }
        });
        UpdateSession session = new UpdateSession("", null);
        // The page is used without a wizard and is driven only through notifyBeforeDisplay and
        // performAction.
        NetUpdateSettingsPage page = new NetUpdateSettingsPage(null);
        page.attach(null, session);
        // With a sentinel registered, the remote sentinel check box is expected to be visible.
        page.notifyBeforeDisplay();
        assertTrue(page.getRemoteSentinelCheckBox().isVisible());
        page.manualFileRadio.doClick();
        // Writes the path into every text field directly on the page, since the test has no other
        // handle on the file field.
        for (Component c : page.getComponents()) {
            if (c instanceof JTextField) ((JTextField) c).setText(update.getPath());
        }
        page.performAction();
        SentinelUpdateEntry entry = (SentinelUpdateEntry) session.getEntries().get(0);
        assertEquals(1, session.getEntries().size());
        assertEquals("S-1", entry.serialNumber);
        // "3" is the size of the three-byte file written at the start of this test.
        assertEquals("3", entry.fileSize);
        // With only one sentinel, its entry is expected to be selected automatically and the
        // session marked ready.
        assertTrue(entry.autoSelect && session.ready);
    }
}
