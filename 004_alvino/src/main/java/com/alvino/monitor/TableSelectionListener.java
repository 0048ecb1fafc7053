/*
 * Every selection change makes the document refresh, including the adjusting events of a drag, so
 * one drag can refresh several times.
 */
package com.alvino.monitor;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener implements ListSelectionListener {
  private final NodeListDocument owner;

  TableSelectionListener(NodeListDocument owner) {
    this.owner = owner;
  }

  public void valueChanged(ListSelectionEvent e) {
    this.owner.refresh();
  }
}
