/*
 * Delegates each action event to the owning EventHandler's handleRefresh, so the handler alone
 * decides what refreshing does.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener {

  private final EventHandler owner;

  RefreshActionListener(EventHandler owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent evt) {
    owner.handleRefresh(evt);
  }
}
