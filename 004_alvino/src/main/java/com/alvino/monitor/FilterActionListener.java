/*
 * Passes each action event, unchanged, to filter on the FilterDialog given at construction for
 * handling.
 */
package com.alvino.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FilterActionListener implements ActionListener {

  private final FilterDialog dialog;

  FilterActionListener(FilterDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent ev) {
    dialog.filter(ev);
  }
}
