/*
 * Passes each action event to reload on a RefreshDialog, the same dialog type that
 * RefreshActionListener sends to refresh.
 */
package com.alvino.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadActionListener implements ActionListener {

  final private RefreshDialog dialog;

  ReloadActionListener(RefreshDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    dialog.reload(e);
  }
}
