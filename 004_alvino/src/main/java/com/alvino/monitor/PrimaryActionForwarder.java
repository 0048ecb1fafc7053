/*
 * Adapts a PrimaryActionHandler to ActionListener, handing each action event to its handleAction
 * method without inspection.
 */
package com.alvino.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrimaryActionForwarder implements ActionListener
{
  private final PrimaryActionHandler target;
  PrimaryActionForwarder(PrimaryActionHandler target)
  {
    this.target = target;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    this.target.handleAction(e);
  }
}
