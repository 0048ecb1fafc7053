package com.alvino.sconsole5;

import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.api.workspace.StudioApplication;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/** The password dialog of a login profile: host and password. */
public class ActionBar extends JDialog {

    public boolean cancelled = true;
    public JTextField hostField = new JTextField(20);
    public JPasswordField passwordField = new JPasswordField(20);
    LoginProfile profile;

    public ActionBar() {
        super(StudioApplication.getCurrentFrame(), StudioApplication.getTitle(), true);
    }

    public void setProfile(LoginProfile profile) {
        this.profile = profile;
    }

    public void initialize() {
        JPanel panel = new JPanel(new GridLayout(3, 2));
        panel.add(new JLabel(profile.getName()));
        panel.add(hostField);
        panel.add(new JLabel());
        panel.add(passwordField);
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelled = false;
                dispose();
            }
        });
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        panel.add(ok);
        panel.add(cancel);
        getContentPane().add(panel);
        pack();
        setLocationRelativeTo(getOwner());
    }
}
