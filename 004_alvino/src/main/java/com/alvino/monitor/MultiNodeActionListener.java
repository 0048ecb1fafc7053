/*
 * Bridges a multi-selection popup item to its document: the action held by the event's source
 * container goes to the document's static multi-object entry point.
 */
package com.alvino.monitor;

import com.alvino.ifxstudio.api.action.StudioActionContainer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A popup item of a multiple selection: its action is performed on the selected nodes.
 */
class MultiNodeActionListener implements ActionListener {
  private final NodeListDocument owner;

  MultiNodeActionListener(NodeListDocument owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    // The event source must be a StudioActionContainer; any other source throws
    // ClassCastException.
    NodeListDocument.performMultiObjectAction2(owner, ((StudioActionContainer) e.getSource()).getStudioAction());
  }
}
