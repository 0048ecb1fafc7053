/*
 * Routes action events to a MultiActionHandler's handleAlternateAction, letting one handler serve
 * a second control with different behaviour.
 */
package com.alvino.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MultiAlternateActionForwarder implements ActionListener
{
  private final MultiActionHandler target;
  MultiAlternateActionForwarder(MultiActionHandler target)
  {
    this.target = target;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    this.target.handleAlternateAction(e);
  }
}
