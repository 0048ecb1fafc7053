/*
 * Passes each action event to connect on the held ConnectDialog; the dialog field is
 * package-visible and not final.
 */
package com.alvino.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConnectActionListener implements ActionListener {

  ConnectDialog dialog;

  ConnectActionListener(ConnectDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    dialog.connect(e);
  }
}
