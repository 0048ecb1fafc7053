/*
 * A Swing action that, when fired, asks the MonitorPanel given at construction to export its data.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DelegatingAction extends AbstractAction
{
  private final MonitorPanel target;

  DelegatingAction(MonitorPanel target)
  {
    this.target = target;
  }

  public void actionPerformed(ActionEvent event) {
    this.target.exportData();
  }
}
