/*
 * Forwards each action event to the owning window's handleThirdAction, separate from the other two
 * forwarding listeners.
 */
package com.alvino.refanalyzer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WindowActionListenerC
  implements ActionListener
{
  private final ReferenceWindow owner;
  
  WindowActionListenerC(ReferenceWindow owner)
  {
    this.owner = owner;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    this.owner.handleThirdAction(e);
  }
}
