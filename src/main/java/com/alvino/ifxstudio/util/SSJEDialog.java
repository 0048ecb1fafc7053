/*
 * A JDialog whose no-argument constructor takes StudioApplication's current frame as owner; every
 * other constructor passes owner, title and modality straight to JDialog.
 */
package com.alvino.ifxstudio.util;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * The studio's dialog: a JDialog owned by the studio's window unless another owner is given.
 */
public class SSJEDialog extends JDialog {

    public SSJEDialog() {
        // The owner is read each time a dialog is created, so it follows whichever frame is
        // current at that moment.
        this(com.alvino.ifxstudio.api.workspace.StudioApplication.getCurrentFrame());
    }

    public SSJEDialog(Frame owner) {
        super(owner);
    }

    public SSJEDialog(Frame owner, boolean modal) {
        super(owner, modal);
    }

    public SSJEDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    public SSJEDialog(JFrame owner, String title) {
        super(owner, title);
    }

    public SSJEDialog(JDialog owner) {
        super(owner);
    }

    public SSJEDialog(JDialog owner, String title) {
        super(owner, title);
    }

    public SSJEDialog(JDialog owner, String title, boolean modal) {
        super(owner, title, modal);
    }
}
