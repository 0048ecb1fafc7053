/*
 * Sends only mouse-press events to ListPanel.handleMousePressed; other mouse events keep
 * MouseAdapter's empty defaults.
 */
package com.alvino.sconsole5;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MousePressListener extends MouseAdapter {

  private final ListPanel owner;

  MousePressListener(ListPanel owner) {
    this.owner = owner;
  }

  @Override
  public void mousePressed(MouseEvent evt) {
    owner.handleMousePressed(evt);
  }
}
