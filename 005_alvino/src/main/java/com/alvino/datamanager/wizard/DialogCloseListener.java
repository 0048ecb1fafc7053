/*
 * Forwards a close-button action to the owning selection dialog's onClose handler.
 */
package com.alvino.datamanager.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCloseListener implements ActionListener {
  SelectionDialog owner;

  DialogCloseListener(SelectionDialog parent) {
    owner = parent;
  }

  public void actionPerformed(ActionEvent e) {
    owner.onClose(e);
  }
}
