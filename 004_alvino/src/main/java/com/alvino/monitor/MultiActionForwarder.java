/*
 * Routes action events to a MultiActionHandler's primary handleAction method; a separate forwarder
 * targets its alternate handler.
 */
package com.alvino.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MultiActionForwarder implements ActionListener
{
  private final MultiActionHandler target;
  MultiActionForwarder(MultiActionHandler target)
  {
    this.target = target;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    this.target.handleAction(e);
  }
}
