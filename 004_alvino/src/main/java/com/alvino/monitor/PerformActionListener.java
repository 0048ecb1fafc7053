/*
 * Ignores the event and calls performAction on the held ActionDialog with the constant
 * ActionDialog.ACTION_CODE, so every action runs the same code.
 */
package com.alvino.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PerformActionListener implements ActionListener {

  final private ActionDialog dialog;

  PerformActionListener(ActionDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent ev) {
    dialog.performAction(ActionDialog.ACTION_CODE);
  }
}
