/*
 * Passes each action event, unchanged, to clear on the SortDialog given at construction.
 */
package com.alvino.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearActionListener implements ActionListener {

  private final SortDialog dialog;

  ClearActionListener(SortDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent ev) {
    dialog.clear(ev);
  }
}
