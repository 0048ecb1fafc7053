/*
 * Forwards action events to a MonitorPanel's handleAction; the panel's secondary path uses a
 * separate forwarder.
 */
package com.alvino.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelActionForwarder implements ActionListener
{
  private final MonitorPanel target;
  PanelActionForwarder(MonitorPanel target)
  {
    this.target = target;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    this.target.handleAction(e);
  }
}
