/*
 * Passes each action event, unchanged, to documentAction on the DocumentDialog given at
 * construction, so that dialog handles it.
 */
package com.alvino.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DocumentActionListener implements ActionListener {

  private final DocumentDialog dialog;

  DocumentActionListener(DocumentDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent ev) {
    dialog.documentAction(ev);
  }
}
