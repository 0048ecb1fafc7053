/*
 * Forwards every Swing action event it receives to the owning ActionTarget's handleAction method,
 * adding no logic of its own.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionTargetListener
  implements ActionListener
{
  private final ActionTarget owner;

  ActionTargetListener(ActionTarget owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e)
  {
    owner.handleAction(e);
  }
}
