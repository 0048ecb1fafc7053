/*
 * The base for handlers that hold a combo box, its default item and the listener attached to it;
 * subclasses handle the actions.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/** Owner of ComboCellEditor, ConnectionEntry and MenuActionListener: the combo box the editor fills. */
abstract class MenuHandler {

    JComboBox comboBox;
    Object defaultItem;
    ActionListener comboListener;

    abstract void handleAction(ActionEvent e);
}
