/*
 * Modal dialog pairing a message label with a HintTextArea above Cancel and OK buttons, tied to a
 * ConsoleController. Its two constructors differ only in parent type and title; both create every
 * component before buildLayout lays them out and attaches the button listeners. The listeners
 * receive the dialog itself, and close hides it and clears the controller's active dialog while
 * holding that dialog's lock.
 */
package com.alvino.sconsole5;

import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.HintTextArea;
import com.alvino.ifxstudio.util.SSJEDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

class HintEntryDialog extends SSJEDialog {
    private final ConsoleController owner;
    HintTextArea hintArea;
    JButton okButton;
    JButton cancelButton;
    JPanel mainPanel;
    JPanel buttonPanel;
    JLabel messageLabel;
    /**
     * Three labels shared by every instance: index 0 is the Cancel button text, 1 the OK button
     * text, 2 the title used with a frame parent.
     */
    private static String[] strings;

    // Decodes the string table.
    static {
        // Each entry is built the same way: every character is XORed with a key picked by its
        // index mod 5, restarting at index 0 for each entry, so index 7 uses the key for case 2.
        String[] strs = new String[3];
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char key;
            switch (i % 5) {
                case 0: key = '\u007F'; break;
                case 1: key = 'c'; break;
                case 2: key = '\"'; break;
                case 3: key = 'A'; break;
                default: key = 'r'; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        // Interning makes each entry the canonical String instance for its text.
        strs[0] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char key;
            switch (i % 5) {
                case 0: key = '\u007F'; break;
                case 1: key = 'c'; break;
                case 2: key = '\"'; break;
                case 3: key = 'A'; break;
                default: key = 'r'; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        strs[1] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char key;
            switch (i % 5) {
                case 0: key = '\u007F'; break;
                case 1: key = 'c'; break;
                case 2: key = '\"'; break;
                case 3: key = 'A'; break;
                default: key = 'r'; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        strs[2] = new String(chars).intern();
        strings = strs;
    }

    public HintEntryDialog(ConsoleController controller, JDialog parent) {
        // With a dialog parent the title comes from StudioApplication.getTitle(), not from the
        // string table.
        super(parent, StudioApplication.getTitle());
        hintArea = new HintTextArea();
        okButton = new JButton(strings[1]);
        cancelButton = new JButton(strings[0]);
        mainPanel = new JPanel();
        buttonPanel = new JPanel();
        messageLabel = new JLabel();
        owner = controller;
        // Must run last, because it adds and wires the components created just above.
        buildLayout();
    }

    public HintEntryDialog(ConsoleController controller, JFrame parent) {
        super(parent, strings[2]);
        hintArea = new HintTextArea();
        okButton = new JButton(strings[1]);
        cancelButton = new JButton(strings[0]);
        mainPanel = new JPanel();
        buttonPanel = new JPanel();
        messageLabel = new JLabel();
        owner = controller;
        buildLayout();
    }

    private void buildLayout() {
        setSize(330, 130);
        getContentPane().add(mainPanel, null);
        // Being modal, showing the dialog blocks the caller until close or another hide.
        setModal(true);
        mainPanel.setLayout(new GridBagLayout());
        buttonPanel.setLayout(new GridBagLayout());
        // GridBag anchor 10 is CENTER and fill 1 is BOTH; the hint area is column 1 and, with the
        // only non-zero weights, takes all spare space.
        mainPanel.add(hintArea, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, 10, 1, new Insets(10, 10, 10, 10), 0, 0));
        mainPanel.add(messageLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 10, 1, new Insets(10, 10, 10, 0), 0, 0));
        // The button panel spans both columns of row 1, below the label and hint area.
        mainPanel.add(buttonPanel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, 10, 1, new Insets(0, 0, 0, 0), 0, 0));
        // Fill 0 is NONE, so buttons keep their preferred size; Cancel sits in column 0, left of
        // OK.
        buttonPanel.add(cancelButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 10, 0, new Insets(5, 5, 5, 5), 0, 0));
        buttonPanel.add(okButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 10, 0, new Insets(5, 5, 5, 5), 0, 0));
        okButton.addActionListener(new OkButtonListener(this));
        cancelButton.addActionListener(new CancelButtonListener(this));
    }

    void close() {
        // Needs the owner to have an active dialog: a null monitor makes synchronized throw
        // NullPointerException. Hiding and clearing under one lock keeps other holders of that
        // lock from seeing a hidden but still active dialog.
        synchronized (ConsoleController.getActiveDialog(owner)) {
            setVisible(false);
            ConsoleController.setActiveDialog(owner, null);
        }
    }
}
