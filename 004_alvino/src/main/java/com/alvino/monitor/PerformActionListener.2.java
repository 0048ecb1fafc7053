/*
 * Ignores the event's details and calls the ActionPerformer's performAction with the same fixed
 * code on every action.
 */
package com.alvino.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PerformActionListener implements ActionListener
{
  private final ActionPerformer target;
  PerformActionListener(ActionPerformer target)
  {
    this.target = target;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    this.target.performAction(5153);
  }
}
