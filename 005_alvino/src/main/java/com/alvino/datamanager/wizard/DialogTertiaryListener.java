/*
 * Forwards the tertiary button's action to the owning selection dialog's onTertiary handler.
 */
package com.alvino.datamanager.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogTertiaryListener implements ActionListener {
  SelectionDialog owner;

  DialogTertiaryListener(SelectionDialog parent) {
    owner = parent;
  }

  public void actionPerformed(ActionEvent e) {
    owner.onTertiary(e);
  }
}
