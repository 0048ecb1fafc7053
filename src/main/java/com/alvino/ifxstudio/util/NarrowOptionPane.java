/*
 * Wraps each message in a read-only, word-wrapping JTextArea before handing it to JOptionPane, so
 * long text breaks into lines instead of widening the dialog. Every dialog is titled with
 * StudioApplication.getTitle(). showErrorDialogAsync queues the error dialog on the event dispatch
 * thread, so it returns at once.
 */
package com.alvino.ifxstudio.util;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import com.alvino.ifxstudio.api.workspace.StudioApplication;

/**
 * Option dialogs whose message is wrapped to a narrow width, titled with the studio's title.
 */
public class NarrowOptionPane {

    private NarrowOptionPane() {
    }

    private static Object narrow(String message) {
        // A null message is shown as an empty area.
        String text = message == null ? "" : message;
        // The column count is the message length held between 20 and 60: 5 characters give 20
        // columns, 45 give 45, and 300 give 60 with the rest wrapped.
        JTextArea area = new JTextArea(text, 0, Math.min(60, Math.max(20, text.length())));
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        area.setEditable(false);
        // Transparent and in the label font, so the message looks like a plain label inside the
        // option pane.
        area.setOpaque(false);
        area.setFont(javax.swing.UIManager.getFont("Label.font"));
        return area;
    }

    public static void showErrorDialog(Component parent, String message) {
        JOptionPane.showMessageDialog(parent, narrow(message), StudioApplication.getTitle(), JOptionPane.ERROR_MESSAGE);
    }

    public static void showErrorDialogAsync(final Component parent, final String message) {
        // Parent and message are captured now, and the dialog appears later on the event thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                showErrorDialog(parent, message);
            }
        });
    }

    public static int showConfirmDialog(Component parent, String message, int optionType) {
        return JOptionPane.showConfirmDialog(parent, narrow(message), StudioApplication.getTitle(), optionType);
    }

    public static void showMessageDialog(Component parent, String message) {
        showMessageDialog(parent, message, JOptionPane.INFORMATION_MESSAGE);
    }

    public static void showMessageDialog(Component parent, String message, int messageType) {
        JOptionPane.showMessageDialog(parent, narrow(message), StudioApplication.getTitle(), messageType);
    }
}
