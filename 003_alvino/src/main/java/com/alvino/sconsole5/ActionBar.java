/*
 * Shows a modal dialog over the studio's current frame with the profile name, a host field and a
 * password field. setProfile has to come before initialize, which reads the profile's name. The
 * caller reads cancelled and the two fields once the dialog has closed.
 */
package com.alvino.sconsole5;

import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.api.workspace.StudioApplication;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/** The password dialog of a login profile: host and password. */
public class ActionBar extends JDialog {

    /**
     * Stays true when the dialog is closed any way other than OK.
     */
    public boolean cancelled = true;
    public JTextField hostField = new JTextField(20);
    public JPasswordField passwordField = new JPasswordField(20);
    LoginProfile profile;
    JButton okButton = new JButton("");

    public ActionBar() {
        // Modal, so making the dialog visible blocks the caller until it is disposed.
        super(StudioApplication.getCurrentFrame(), StudioApplication.getTitle(), true);
    }

    public void setProfile(LoginProfile profile) {
        this.profile = profile;
    }

    public void initialize() {
        // Three rows of two cells: name and host, a blank label and the password, then OK and
        // Cancel.
        JPanel panel = new JPanel(new GridLayout(3, 2));
        panel.add(new JLabel(profile.getName()));
        panel.add(hostField);
        panel.add(new JLabel());
        panel.add(passwordField);
        JButton cancel = new JButton("");
        // Both buttons send their events to the same method here, which tells them apart by the
        // event source.
        okButton.addActionListener(new ActionBarActionListener(this));
        cancel.addActionListener(new ActionBarActionListener(this));
        panel.add(okButton);
        panel.add(cancel);
        getContentPane().add(panel);
        pack();
        setLocationRelativeTo(getOwner());
    }

    /** OK takes the host and password, Cancel leaves the dialog cancelled. */
    void actionBarActionPerformed(ActionEvent e) {
        if (e.getSource() == okButton)
            cancelled = false;
        // Either button disposes the dialog, which ends the modal wait.
        dispose();
    }
}
