/*
 * A JTextField whose background switches on every setEditable call between the look and feel's
 * TextField.background and TextField.inactiveBackground colours.
 */
package com.alvino.ifxstudio.util;

import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * A text field shown grey while it is not editable.
 */
public class GrayOutTextField extends JTextField {

    public GrayOutTextField() {
    }

    public void setEditable(boolean editable) {
        super.setEditable(editable);
        setBackground(UIManager.getColor(editable ? "TextField.background" : "TextField.inactiveBackground"));
    }
}
