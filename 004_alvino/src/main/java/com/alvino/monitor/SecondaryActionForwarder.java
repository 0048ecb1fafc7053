/*
 * Adapts a SecondaryActionHandler to ActionListener; every action event is passed unchanged to the
 * handler's handleAction method.
 */
package com.alvino.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondaryActionForwarder implements ActionListener
{
  private final SecondaryActionHandler target;
  SecondaryActionForwarder(SecondaryActionHandler target)
  {
    this.target = target;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    this.target.handleAction(e);
  }
}
