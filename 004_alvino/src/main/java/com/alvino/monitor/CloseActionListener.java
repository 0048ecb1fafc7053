/*
 * Ignores the event's contents and calls the static CloseDialog.closeDialog for the dialog held
 * since construction, on every action.
 */
package com.alvino.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseActionListener implements ActionListener {

  final private CloseDialog dialog;

  CloseActionListener(CloseDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    CloseDialog.closeDialog(dialog);
  }
}
