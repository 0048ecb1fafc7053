/*
 * Relays every action event from the component it listens to, unchanged, to onBrowseLater of its
 * DataObjectPage.
 */
package com.alvino.datamanager.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DataObjectPage_filterButton_actionAdapter implements ActionListener {
  private final DataObjectPage owner;

  DataObjectPage_filterButton_actionAdapter(DataObjectPage owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    owner.onBrowseLater(e);
  }
}
