/*
 * Swing action bound to a single ActionItem; when triggered it asks the owning ActionHandler to
 * run that item through runItem, and the event itself is not used.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ItemCommandAction
  extends AbstractAction
{
  private final ActionItem item;
  private final ActionHandler owner;

  ItemCommandAction(ActionHandler owner, ActionItem item)
  {
    this.owner = owner;
    this.item = item;
  }

  public void actionPerformed(ActionEvent e)
  {
    owner.runItem(item);
  }
}
