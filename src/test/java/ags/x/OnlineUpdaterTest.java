/*
 * Exercises OnlineUpdater against a per-test temp directory passed as its first argument. A JAR
 * without the expected descriptor must fail without extracting anything, and Skip must then delete
 * the JAR and close the window. A rollback whose config backup is missing must leave the config
 * unchanged, with any message window counted and closed by a timer.
 */
package ags.x;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.Timer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The updater installs a JAR into a directory; on failure it rolls back. */
class OnlineUpdaterTest {

    @TempDir
    File dir;

    @Test
    void jarWithoutDescriptorFailsAndSkipDeletesIt() throws Exception {
        File jar = new File(dir, "update.jar");
        // One entry under lib lets the test see whether a failed install created that folder.
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry("lib/a.txt"));
            out.write('a');
        }
        // The arguments are the directory, the JAR's name and the config name; jarInstallFile is
        // expected to join the first two.
        OnlineUpdater updater = new OnlineUpdater(new String[] { dir.getPath(), "update.jar", "studio.cfg" });
        assertEquals(jar.getPath(), updater.jarInstallFile);
        assertFalse(updater.copyFilesAndUpdateConfig()); // the descriptor's name is hidden: it is not found
        assertEquals(1993, updater.getExitStatus());
        assertTrue(updater.jButtonSkip.isVisible());
        // The failed copy must leave no extracted folder behind.
        assertFalse(new File(dir, "lib").exists());
        updater.jButtonSkip.doClick();
        // Skip is expected to delete the JAR.
        assertFalse(jar.exists());
        assertFalse(updater.isDisplayable()); // closed, and the JVM goes on
    }

    @Test
    void rollbackKeepsTheConfigWhoseBackupIsMissing() throws Exception {
        File cfg = new File(dir, "studio.cfg");
        Files.writeString(cfg.toPath(), "x=1");
        OnlineUpdater updater = new OnlineUpdater(new String[] { dir.getPath(), "update.jar", cfg.getPath() });
        int[] errors = {0};
        Timer robot = new Timer(200, e -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing()) { errors[0]++; w.dispose(); }
            }
        });
        // rollback runs on the test thread, so the timer fires on the event thread while rollback
        // is running.
        robot.start();
        updater.rollback(null);
        robot.stop();
        assertEquals(1, errors[0]);
        assertEquals("x=1", Files.readString(cfg.toPath()));
        // 0x7c9 is 1993, the same exit status the first test expects after its failed copy.
        assertEquals(0x7c9, updater.getExitStatus());
    }
}
