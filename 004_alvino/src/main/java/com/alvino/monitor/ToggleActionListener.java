/*
 * Discards the event and calls the static ToggleDialog.toggle with the held dialog and the fixed
 * value 1.
 */
package com.alvino.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleActionListener implements ActionListener {

  final private ToggleDialog dialog;

  ToggleActionListener(ToggleDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    ToggleDialog.toggle(dialog, 1);
  }
}
