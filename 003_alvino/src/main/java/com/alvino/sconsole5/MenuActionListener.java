/*
 * Sends every action event it receives to the owning MenuHandler's handleAction method without
 * inspecting the event.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuActionListener
  implements ActionListener
{
  private final MenuHandler owner;

  MenuActionListener(MenuHandler owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e)
  {
    owner.handleAction(e);
  }
}
