/*
 * Three callbacks an editor implements so that its action adapters and its key adapter can each
 * forward their events.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

/** Owner of EditorActionListener, EditorPanelActionListener and KeyTypedAdapter. */
interface EditorPanel {

    void editorActionPerformed(ActionEvent e);

    void handleAction(ActionEvent e);

    void editorKeyTyped(KeyEvent e);
}
