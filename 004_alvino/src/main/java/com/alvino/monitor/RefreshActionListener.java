/*
 * Passes each action event, unchanged, to refresh on the RefreshDialog given at construction, so
 * that dialog handles it.
 */
package com.alvino.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener {

  private final RefreshDialog dialog;

  RefreshActionListener(RefreshDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    dialog.refresh(e);
  }
}
