/*
 * Sends both mouse presses and mouse releases to the same ConnectionPanel.handleMouse, which must
 * tell the two apart; other mouse events keep MouseAdapter's empty defaults.
 */
package com.alvino.sconsole5;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MousePressAdapter
  extends MouseAdapter
{
  private final ConnectionPanel owner;

  MousePressAdapter(ConnectionPanel owner)
  {
    this.owner = owner;
  }

  public void mousePressed(MouseEvent e)
  {
    owner.handleMouse(e);
  }
  public void mouseReleased(MouseEvent e)
  {
    owner.handleMouse(e);
  }
}
