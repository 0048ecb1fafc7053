package com.alvino.sconsole5;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class KeyPressAdapter extends KeyAdapter {
    private final ActionTarget owner;

    KeyPressAdapter(ActionTarget target) {
        this.owner = target;
    }

    public void keyPressed(KeyEvent event) {
        this.owner.onKeyPressed(event);
    }
}
