/*
 * Forwards each received action event to the owning EditorPanel's handleAction, so the panel
 * decides how to react.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorPanelActionListener
  implements ActionListener
{
  private final EditorPanel owner;

  EditorPanelActionListener(EditorPanel owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e)
  {
    owner.handleAction(e);
  }


}
