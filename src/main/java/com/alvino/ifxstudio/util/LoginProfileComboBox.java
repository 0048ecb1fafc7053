/*
 * Fills a combo box from ProfileManager's profiles and keeps it in step with edits.
 * editSelectedItem opens LoginProfileDialog and, after a save, rebuilds the model and selects the
 * saved profile by name. That relies on setSelectedItem turning a profile name into a profile
 * through ProfileManager. pickProfile places the box with New and Edit buttons in a confirm dialog
 * and returns the selected profile.
 */
package com.alvino.ifxstudio.util;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.api.db.ProfileManager;
import com.alvino.ifxstudio.api.workspace.StudioApplication;

/**
 * A combo box of the saved login profiles; a profile is added or edited in place with the
 * profile dialog. A profile name may be given to setSelectedItem.
 */
public class LoginProfileComboBox extends JComboBox {

    public LoginProfileComboBox() {
        reload(null);
    }

    private void reload(String selected) {
        // A fresh model is built on each call, so profiles added or renamed show up; the previous
        // selection is lost unless a name is given.
        setModel(new DefaultComboBoxModel(ProfileManager.getAllProfiles()));
        if (selected != null) {
            setSelectedItem(selected);
        }
    }

    /**
     * A String is resolved with ProfileManager.getProfile, so callers may pass a profile name; any
     * other object is selected as it is.
     */
    public void setSelectedItem(Object item) {
        super.setSelectedItem(item instanceof String ? ProfileManager.getProfile((String) item) : item);
    }

    public LoginProfile getSelectedProfile() {
        Object item = getSelectedItem();
        return item instanceof LoginProfile ? (LoginProfile) item : null;
    }

    /**
     * Edits the selected profile in the profile dialog, or a new one when none is selected
     * (or mode is 1); the profile saved is selected.
     */
    public void editSelectedItem(int mode) {
        // Mode 1 always opens an empty profile; any other mode edits the current selection, which
        // is also a new profile when nothing is selected.
        LoginProfile profile = mode == 1 ? null : getSelectedProfile();
        LoginProfile saved = LoginProfileDialog.edit(this, profile);
        // A cancelled or failed edit leaves the model untouched; a save reloads it, so a renamed
        // profile replaces its old entry.
        if (saved != null) {
            reload(saved.getProfileName());
        }
    }

    /**
     * Shows the combo box with buttons to add and edit profiles in a dialog; the profile
     * chosen, or null when cancelled.
     */
    public LoginProfile pickProfile(Component parent, String title) {
        JButton add = new JButton("New...");
        add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editSelectedItem(1);
            }
        });
        JButton edit = new JButton("Edit...");
        edit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editSelectedItem(0);
            }
        });
        // The buttons act on this combo box while the dialog is open, so a profile created or
        // edited there is selected before OK is pressed.
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        buttons.add(add);
        buttons.add(edit);
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(BorderFactory.createTitledBorder("Login profile"));
        panel.add(this);
        panel.add(buttons);
        // The combo box itself is added to the panel, which moves it out of any container it was
        // in before; with no parent given, the studio's current frame owns the dialog.
        int answer = JOptionPane.showConfirmDialog(parent != null ? parent : StudioApplication.getCurrentFrame(), panel,
                title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (answer != JOptionPane.OK_OPTION) {
            return null;
        }
        // Pressing OK with nothing selected shows the error, and the method still returns null.
        if (getSelectedProfile() == null) {
            NarrowOptionPane.showErrorDialog(parent != null ? parent : StudioApplication.getCurrentFrame(),
                    "No login profile chosen.");
        }
        return getSelectedProfile();
    }
}
