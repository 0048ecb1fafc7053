/*
 * Calls onHintMouse of its DataObjectPage when the mouse enters the watched component; the other
 * mouse events get MouseAdapter's empty methods.
 */
package com.alvino.datamanager.wizard;

import java.awt.event.MouseEvent;
import java.awt.event.MouseAdapter;

class DataObjectPage_hintButton_mouseAdapter extends MouseAdapter {
  private final DataObjectPage owner;

  DataObjectPage_hintButton_mouseAdapter(DataObjectPage owner) {
    this.owner = owner;
  }

  public void mouseEntered(MouseEvent e) {
    owner.onHintMouse(e);
  }
}
