/*
 * Swing action tied to one ActionItem; when fired it calls the static ActionHandler.performItem
 * with its owner and item and does not use the event.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ItemAction
  extends AbstractAction
{
  private final ActionItem item;
  private final ActionHandler owner;

  ItemAction(ActionHandler owner, ActionItem item)
  {
    this.owner = owner;
    this.item = item;
  }

  public void actionPerformed(ActionEvent e)
  {
    ActionHandler.performItem(owner, item);
  }
}
