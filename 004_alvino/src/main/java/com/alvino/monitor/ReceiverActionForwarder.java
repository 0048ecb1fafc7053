/*
 * Hands each action event, unchanged, to the ActionReceiver supplied at construction by calling
 * its handleAction method.
 */
package com.alvino.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReceiverActionForwarder implements ActionListener
{
  private final ActionReceiver target;
  ReceiverActionForwarder(ActionReceiver target)
  {
    this.target = target;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    this.target.handleAction(e);
  }
}
