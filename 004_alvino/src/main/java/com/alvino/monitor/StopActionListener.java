/*
 * Discards the event and calls stop, with no arguments, on the StopDialog given at construction,
 * on every action.
 */
package com.alvino.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StopActionListener implements ActionListener {

  final private StopDialog dialog;

  StopActionListener(StopDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    dialog.stop();
  }
}
