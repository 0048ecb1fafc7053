/*
 * Relays each action event unchanged to the BuildFlags instance passed at construction, which does
 * the real handling.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BuildFlagsActionListener
  implements ActionListener
{
  private final BuildFlags owner;

  BuildFlagsActionListener(BuildFlags owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e)
  {
    owner.handleAction(e);
  }
}
