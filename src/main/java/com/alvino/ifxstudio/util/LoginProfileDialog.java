/*
 * A grid panel of profile fields, used through the static edit method. edit fills it from an
 * existing profile and shows it in a confirm dialog until OK passes the name check. toProfile then
 * builds a new LoginProfile from the fields, and ProfileManager.saveProfile receives it together
 * with the old profile name.
 */
package com.alvino.ifxstudio.util;

import java.awt.Component;
import java.awt.GridLayout;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.api.db.ProfileManager;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.informix.InformixDriver;

/**
 * The dialog of a login profile: name, server, JDBC URL, user and password. OK saves it.
 */
public class LoginProfileDialog extends JPanel {

    final JTextField name = new JTextField(30);
    final JTextField server = new JTextField();
    final JTextField url = new JTextField();
    final JTextField user = new JTextField();
    final JPasswordField password = new JPasswordField();

    LoginProfileDialog(LoginProfile profile) {
        // Two columns and as many rows as needed: each row is a label and then its field, with 6
        // px horizontal and 4 px vertical gaps.
        super(new GridLayout(0, 2, 6, 4));
        row("Profile name", name);
        row("Server", server);
        row("JDBC URL", url);
        row("User", user);
        row("Password", password);
        if (profile != null) {
            name.setText(profile.getProfileName());
            // The server is read with getServerName, but toProfile writes it back as the SERVER
            // parameter.
            server.setText(profile.getServerName());
            url.setText(profile.getParameterValue(LoginProfile.URL));
            user.setText(profile.getParameterValue(LoginProfile.USER));
            password.setText(profile.getPassword());
        }
    }

    private void row(String label, JTextField field) {
        add(new JLabel(label));
        add(field);
    }

    /** The profile of the fields (driver of the old profile, else Informix's). */
    LoginProfile toProfile(LoginProfile old) {
        // The name is trimmed, and the driver is kept from the old profile or set to
        // InformixDriver.NAME for a new one. A fresh object is made each time, so the profile
        // being edited is never changed here.
        LoginProfile profile = new LoginProfile(name.getText().trim(),
                old != null ? old.getDriverName() : InformixDriver.NAME);
        profile.setParameterValue(LoginProfile.SERVER, server.getText().trim());
        profile.setParameterValue(LoginProfile.URL, url.getText().trim());
        profile.setParameterValue(LoginProfile.USER, user.getText().trim());
        // Unlike the other fields, the password is taken exactly as typed, without trimming.
        profile.setPassword(new String(password.getPassword()));
        return profile;
    }

    /**
     * Edits the profile (null: a new one) and saves it; the profile saved, or null when
     * cancelled or when saving failed (reported).
     */
    public static LoginProfile edit(Component parent, LoginProfile profile) {
        LoginProfileDialog panel = new LoginProfileDialog(profile);
        // The same panel is shown again after a failed name check, so typed values survive; Cancel
        // or closing the dialog ends the loop with null.
        while (JOptionPane.showConfirmDialog(parent != null ? parent : StudioApplication.getCurrentFrame(), panel,
                profile == null ? "New login profile" : "Login profile", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            // A blank or spaces-only name is refused, and the dialog opens again.
            if (panel.name.getText().trim().length() == 0) {
                NarrowOptionPane.showErrorDialog(parent, "The profile needs a name.");
                continue;
            }
            LoginProfile saved = panel.toProfile(profile);
            try {
                // Passes the edited profile's old name, or null for a new profile, together with
                // the profile built from the fields.
                ProfileManager.saveProfile(profile == null ? null : profile.getProfileName(), saved);
                return saved;
            } catch (IOException e) {
                // A failed save shows the IOException message and ends editing with null; the
                // dialog is not reopened.
                NarrowOptionPane.showErrorDialog(parent, "The profile was not saved: " + e.getMessage());
                return null;
            }
        }
        return null;
    }
}
