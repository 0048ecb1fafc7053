/*
 * Forwards each action event to the NodeController passed in at construction, whose handleAction
 * method gives the actual response.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NodeControllerActionListener
  implements ActionListener
{
  private final NodeController owner;

  NodeControllerActionListener(NodeController owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e)
  {
    owner.handleAction(e);
  }
}
