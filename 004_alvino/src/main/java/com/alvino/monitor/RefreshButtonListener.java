/*
 * Any action from the component it is attached to makes the document refresh, whatever the event
 * carries.
 */
package com.alvino.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshButtonListener implements ActionListener {
  private final NodeListDocument owner;

  RefreshButtonListener(NodeListDocument owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    this.owner.refresh();
  }
}
