/*
 * Routes every Swing action event to the EventHandler supplied at construction by calling its
 * handleAction method directly.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EventHandlerActionListener
  implements ActionListener
{
  private final EventHandler owner;

  EventHandlerActionListener(EventHandler owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e)
  {
    owner.handleAction(e);
  }
}
