/*
 * Passes each action event straight to the ConnectionPanel given at construction, whose
 * handleAction method does the work.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConnectionActionListener
  implements ActionListener
{
  private final ConnectionPanel owner;

  ConnectionActionListener(ConnectionPanel owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e)
  {
    owner.handleAction(e);
  }
}
