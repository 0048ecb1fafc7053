/*
 * Routes each action event, as received, to the CommandHandler given at construction through its
 * commandActionPerformed method.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandActionListener implements ActionListener {
    private final CommandHandler target;

    CommandActionListener(CommandHandler handler) {
        target = handler;
    }

    public void actionPerformed(ActionEvent e) {
        target.commandActionPerformed(e);
    }
}
