/*
 * Passes each action event, unchanged, to the MenuHandler's menuActionPerformed method, binding
 * the menu to its handler.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuActionListener implements ActionListener {
    private final MenuHandler target;

    MenuActionListener(MenuHandler handler) {
        target = handler;
    }

    public void actionPerformed(ActionEvent e) {
        target.menuActionPerformed(e);
    }
}
