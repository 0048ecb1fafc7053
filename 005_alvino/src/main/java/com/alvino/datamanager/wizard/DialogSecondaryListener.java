/*
 * Forwards the secondary button's action to the owning selection dialog's onSecondary handler.
 */
package com.alvino.datamanager.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogSecondaryListener implements ActionListener {
  SelectionDialog owner;

  DialogSecondaryListener(SelectionDialog parent) {
    owner = parent;
  }

  public void actionPerformed(ActionEvent e) {
    owner.onSecondary(e);
  }
}
