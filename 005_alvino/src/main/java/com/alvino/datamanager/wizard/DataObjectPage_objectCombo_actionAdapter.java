/*
 * Relays every action event from the component it listens to, unchanged, to
 * browseNodesForSelection of its DataObjectPage.
 */
package com.alvino.datamanager.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DataObjectPage_objectCombo_actionAdapter implements ActionListener {
  private final DataObjectPage owner;

  DataObjectPage_objectCombo_actionAdapter(DataObjectPage owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    owner.browseNodesForSelection(e);
  }
}
