/*
 * Hands each action event unchanged to the DetailPanel it was built for, through that panel's
 * handleAction method.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DetailPanelActionListener
  implements ActionListener
{
  private final DetailPanel owner;

  DetailPanelActionListener(DetailPanel owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e)
  {
    owner.handleAction(e);
  }
}
