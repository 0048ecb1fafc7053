/*
 * Passes every action event to the owning panel's handleAction, so that all handling stays in the
 * panel.
 */
package com.alvino.refanalyzer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelActionListener
  implements ActionListener
{
  private final ReferencePanel owner;
  
  PanelActionListener(ReferencePanel owner)
  {
    this.owner = owner;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    this.owner.handleAction(e);
  }
}
