/*
 * Passes every action event straight to the StatusPanel given at construction by calling its
 * handleAction method.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StatusPanelActionListener
  implements ActionListener
{
  private StatusPanel owner;

  StatusPanelActionListener(StatusPanel owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e)
  {
    owner.handleAction(e);
  }
}
