/*
 * Passes table mouse events to the document: a press only when it is a popup trigger, a release
 * always.
 */
package com.alvino.monitor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableMouseListener extends MouseAdapter {
  private final NodeListDocument owner;

  TableMouseListener(NodeListDocument owner) {
    this.owner = owner;
  }

  public void mousePressed(MouseEvent e) {
    if (e.isPopupTrigger()) this.owner.handleMouseEvent(e);
  }

  public void mouseReleased(MouseEvent e) {
    // Releases are not filtered, because on some platforms the popup trigger arrives with the
    // release rather than the press.
    this.owner.handleMouseEvent(e);
  }
}
