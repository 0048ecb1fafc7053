/*
 * Forwards every action event to handleValueAction on the ValuePanel it was created with, holding
 * no state itself.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ValueActionListener implements ActionListener {

  private final ValuePanel owner;

  ValueActionListener(ValuePanel owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent evt) {
    owner.handleValueAction(evt);
  }
}
