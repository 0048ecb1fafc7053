/*
 * AbstractAction that, when fired, selects all text in the JTextArea given at construction; as an
 * Action it can be shared by buttons, menus or key bindings.
 */
package com.alvino.monitor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextArea;

class SelectAllAction extends AbstractAction {

  final private TextDialog dialog;

  final private JTextArea area;

  SelectAllAction(TextDialog dialog, JTextArea area) {
    this.dialog = dialog;
    this.area   = area;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    area.selectAll();
  }
}
