/*
 * Forwards action events to a MonitorPanel's handleSecondaryAction, so a second control can share
 * the panel without sharing its primary handler.
 */
package com.alvino.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelSecondaryActionForwarder implements ActionListener
{
  private final MonitorPanel target;
  PanelSecondaryActionForwarder(MonitorPanel target)
  {
    this.target = target;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    this.target.handleSecondaryAction(e);
  }
}
