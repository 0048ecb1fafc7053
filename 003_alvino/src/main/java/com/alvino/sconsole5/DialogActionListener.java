/*
 * Passes every action event straight to the owning DialogPanel's handleDialogAction, so the panel
 * holds all of the dialog logic.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogActionListener implements ActionListener {

  private final DialogPanel owner;

  DialogActionListener(DialogPanel owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    owner.handleDialogAction(evt);
  }
}
