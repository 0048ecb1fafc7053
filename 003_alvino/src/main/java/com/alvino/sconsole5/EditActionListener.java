/*
 * Forwards each action event to handleEdit on the NodeController it was built with; it keeps no
 * state.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditActionListener implements ActionListener {

  private final NodeController owner;

  EditActionListener(NodeController owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent evt) {
    owner.handleEdit(evt);
  }
}
