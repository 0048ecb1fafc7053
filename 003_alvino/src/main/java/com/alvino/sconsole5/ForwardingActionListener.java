/*
 * General bridge that hands every action event to an ActionTarget's handleAction, so any such
 * target can receive Swing action events.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingActionListener implements ActionListener {

  private final ActionTarget target;

  ForwardingActionListener(ActionTarget target) {
    this.target = target;
  }

  public void actionPerformed(ActionEvent evt) {
    target.handleAction(evt);
  }
}
