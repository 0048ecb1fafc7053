/*
 * Passes each action event, unchanged, to dialogAction on the PromptDialog given at construction,
 * so that dialog handles it.
 */
package com.alvino.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogActionListener implements ActionListener {

  private final PromptDialog dialog;

  DialogActionListener(PromptDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent ev) {
    dialog.dialogAction(ev);
  }
}
