/*
 * Passes each action event, unchanged, to save on the SaveBrowser given at construction for
 * handling.
 */
package com.alvino.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveActionListener implements ActionListener {

  final private SaveBrowser browser;

  SaveActionListener(SaveBrowser browser) {
    this.browser = browser;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    browser.save(e);
  }
}
