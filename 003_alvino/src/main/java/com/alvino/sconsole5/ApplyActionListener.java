/*
 * Forwards each action event unchanged to the owning MonitorPanel's openQueryWindow method and
 * keeps no state of its own.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyActionListener implements ActionListener {

  private final MonitorPanel owner;

  ApplyActionListener(MonitorPanel owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent evt) {
    owner.openQueryWindow(evt);
  }
}
