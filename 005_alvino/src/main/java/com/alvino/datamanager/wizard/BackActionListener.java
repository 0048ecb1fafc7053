/*
 * Forwards a back-button action to the owning wizard dialog's onBack handler.
 */
package com.alvino.datamanager.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackActionListener implements ActionListener {
  private final WizardDialog owner;

  BackActionListener(WizardDialog owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    owner.onBack(e);
  }
}
