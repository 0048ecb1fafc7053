/*
 * Passes each action event, unchanged, to sort on the SortDialog given at construction for
 * handling.
 */
package com.alvino.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SortActionListener implements ActionListener {

  private final SortDialog dialog;

  SortActionListener(SortDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent ev) {
    dialog.sort(ev);
  }
}
