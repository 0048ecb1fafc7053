/*
 * Forwards a back-button action to the owning selection dialog's onBack handler.
 */
package com.alvino.datamanager.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogBackListener implements ActionListener {
  SelectionDialog owner;

  DialogBackListener(SelectionDialog parent) {
    owner = parent;
  }

  public void actionPerformed(ActionEvent e) {
    owner.onBack(e);
  }
}
