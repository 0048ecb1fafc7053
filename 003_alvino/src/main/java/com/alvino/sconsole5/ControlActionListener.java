/*
 * Routes each action event to the owning BuildFlags instance's handleControlAction method and does
 * no work itself.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlActionListener implements ActionListener {

  private final BuildFlags owner;

  ControlActionListener(BuildFlags owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent evt) {
    owner.handleControlAction(evt);
  }
}
