/*
 * Calls the owning NodeTablePanel's refreshSelection on every table selection change and ignores
 * the event's details, such as the changed row range.
 */
package com.alvino.sconsole5;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class NodeSelectionListener implements ListSelectionListener {

  private final NodeTablePanel owner;

  NodeSelectionListener(NodeTablePanel owner) {
    this.owner = owner;
  }

  public void valueChanged(ListSelectionEvent e) {
    this.owner.refreshSelection();
  }
}
