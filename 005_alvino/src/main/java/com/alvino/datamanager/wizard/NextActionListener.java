/*
 * Forwards a next-button action to the owning wizard dialog's onNext handler.
 */
package com.alvino.datamanager.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NextActionListener implements ActionListener {
  private final WizardDialog owner;

  NextActionListener(WizardDialog owner) {
	  this.owner = owner;
  }
  public void actionPerformed(ActionEvent e) {
    owner.onNext(e);
  }
}
