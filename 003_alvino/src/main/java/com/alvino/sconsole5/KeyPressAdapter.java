/*
 * Keyboard adapter that forwards only key-pressed events to its MonitorPanel; typed and released
 * keys fall through to KeyAdapter's empty defaults.
 */
package com.alvino.sconsole5;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class KeyPressAdapter extends KeyAdapter {
    private final MonitorPanel owner;

    KeyPressAdapter(MonitorPanel target) {
        this.owner = target;
    }

    public void keyPressed(KeyEvent event) {
        this.owner.onKeyPressed(event);
    }
}
