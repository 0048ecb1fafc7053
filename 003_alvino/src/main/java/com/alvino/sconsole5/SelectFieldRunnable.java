/*
 * Runnable that selects a text field's characters from 0 up to a stored end offset, then requests
 * focus for the field.
 */
package com.alvino.sconsole5;

import javax.swing.JTextField;

class SelectFieldRunnable implements Runnable {
    private final JTextField field;
    private final InputController target;
    private final int selectionEnd;

    SelectFieldRunnable(InputController controller, JTextField textField, int end) {
        target = controller;
        field = textField;
        selectionEnd = end;
    }

    public void run() {
        // Start is set before end, so the selection always begins at the first character.
        field.setSelectionStart(0);
        field.setSelectionEnd(selectionEnd);
        field.requestFocus();
    }
}
