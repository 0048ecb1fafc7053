/*
 * Forwards each action event to the owning window's handleSecondAction, separate from the other
 * two forwarding listeners.
 */
package com.alvino.refanalyzer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WindowActionListenerB
  implements ActionListener
{
  private final ReferenceWindow owner;
  
  WindowActionListenerB(ReferenceWindow owner)
  {
    this.owner = owner;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    this.owner.handleSecondAction(e);
  }
}
