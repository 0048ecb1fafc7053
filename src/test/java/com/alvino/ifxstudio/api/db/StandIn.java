/*
 * Shared test helper. It saves login profiles that point at one in-memory H2 database, filled from
 * a classpath script. It also finds, reads and answers Swing dialogs by polling from the test
 * thread. profile sets studio.home before saving anything so studio data go to a temporary folder.
 * dialog and press wait with 50 ms polls, and find walks component trees depth-first for the other
 * helpers and the tests.
 */
package com.alvino.ifxstudio.api.db;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/** Test helper: login profiles on the H2 stand-in (studio data in a temp folder) and modal dialogs. */
public class StandIn {

    /**
     * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after connections close, so every
     * profile sees the same data for the whole JVM; unquoted identifiers are folded to lower case
     * and INIT runs the classpath script on each connection.
     */
    public static final String URL = "jdbc:h2:mem:standin;DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE;"
            + "INIT=RUNSCRIPT FROM 'classpath:/ifxstandin/server.sql'";

    /** Saves a profile of the stand-in with that password; the studio's data go to a temp folder first. */
    public static LoginProfile profile(String name, String password) throws Exception {
        // Only set when absent, so a folder chosen by a test, as in ParameterRestartTest, is kept.
        if (System.getProperty("studio.home") == null) {
            System.setProperty("studio.home", Files.createTempDirectory("studio").toString());
        }
        LoginProfile profile = new LoginProfile(name, "informix");
        profile.setParameterValue(LoginProfile.URL, URL);
        profile.setParameterValue(LoginProfile.USER, "informix");
        profile.setParameterValue(LoginProfile.SERVER, "ol_standin");
        profile.setPassword(password);
        // Saved as a new profile, with no previous name to replace.
        ProfileManager.saveProfile(null, profile);
        return profile;
    }

    /** Waits for a shown dialog. */
    public static JDialog dialog() throws Exception {
        // Polls about 10 seconds and returns the first showing JDialog found; if several show,
        // which one is returned depends on Window.getWindows order.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    return (JDialog) w;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog");
    }

    /**
     * Depth-first over child components, a match listed before its own descendants; tests rely on
     * this order when filling fields by index.
     */
    public static <T> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    /** The texts of the dialog's text components. */
    public static String text(Container c) {
        StringBuilder text = new StringBuilder();
        for (JTextComponent t : find(c, JTextComponent.class)) {
            // Each text is followed by "|", so texts of adjacent fields never run together.
            text.append(t.getText()).append('|');
        }
        return text.toString();
    }

    /** Clicks the dialog's button of that text and waits until the dialog is gone. */
    public static void press(JDialog d, String label) throws Exception {
        for (AbstractButton b : find(d, AbstractButton.class)) {
            if (label.equals(b.getText())) {
                // Clicked on the event thread, and this waits up to about 10 seconds for the
                // dialog to close but returns without failing if it stays open; only the first
                // button with the label is pressed.
                SwingUtilities.invokeLater(b::doClick);
                for (int i = 0; i < 200 && d.isShowing(); i++) {
                    Thread.sleep(50);
                }
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }
}
