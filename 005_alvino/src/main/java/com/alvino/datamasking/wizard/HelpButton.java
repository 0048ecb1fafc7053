/*
 * An icon button whose help listener is attached only when one is given; a null listener leaves
 * the button with no action.
 */
package com.alvino.datamasking.wizard;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;

/** A help button beside a settings field. */
class HelpButton extends JButton {
    HelpButton(Icon icon) {
        super(icon);
    }

    void addHelpListener(ActionListener listener) {
        if (listener != null) {
            addActionListener(listener);
        }
    }
}
