/*
 * Forwards key-typed events only to the EditorPanel's editorKeyTyped; pressed and released events
 * are ignored.
 */
package com.alvino.sconsole5;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class KeyTypedAdapter extends KeyAdapter {
    private final EditorPanel target;

    KeyTypedAdapter(EditorPanel panel) {
        target = panel;
    }

    @Override public void keyTyped(KeyEvent e) {
        target.editorKeyTyped(e);
    }
}
