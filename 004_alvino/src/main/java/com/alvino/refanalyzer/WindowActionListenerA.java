/*
 * Forwards each action event to the owning window's handleFirstAction, separate from the other two
 * forwarding listeners.
 */
package com.alvino.refanalyzer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WindowActionListenerA
  implements ActionListener
{
  private final ReferenceWindow owner;
  
  WindowActionListenerA(ReferenceWindow owner)
  {
    this.owner = owner;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    this.owner.handleFirstAction(e);
  }
}
