/*
 * Forwards the primary button's action to the owning selection dialog's onPrimary handler.
 */
package com.alvino.datamanager.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogPrimaryListener implements ActionListener {
  SelectionDialog owner;

  DialogPrimaryListener(SelectionDialog parent) {
    owner = parent;
  }

  public void actionPerformed(ActionEvent e) {
    owner.onPrimary(e);
  }
}
