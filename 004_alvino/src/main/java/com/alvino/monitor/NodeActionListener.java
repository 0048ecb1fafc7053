/*
 * Bridges a popup item to its document: the action held by the source container goes to the
 * document's single-node entry point.
 */
package com.alvino.monitor;

import com.alvino.ifxstudio.api.action.StudioActionContainer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A node popup item: its action is performed on the selected node.
 */
class NodeActionListener implements ActionListener {
  private final NodeListDocument owner;

  NodeActionListener(NodeListDocument owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    // A source that is not a StudioActionContainer throws ClassCastException.
    NodeListDocument.performStudioAction(owner, ((StudioActionContainer) e.getSource()).getStudioAction());
  }
}
