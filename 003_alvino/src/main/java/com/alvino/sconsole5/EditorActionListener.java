/*
 * Forwards every action event it receives, unchanged, to the EditorPanel's editorActionPerformed
 * method, as registered at construction.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorActionListener implements ActionListener {
    private final EditorPanel target;

    EditorActionListener(EditorPanel panel) {
        target = panel;
    }

    public void actionPerformed(ActionEvent e) {
        target.editorActionPerformed(e);
    }
}
