/*
 * Swing action bound to one ActionItem; when fired, it asks the owning ActionHandler to run that
 * item with the fixed code 5 and ignores the event.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RowAction extends AbstractAction {

  private final ActionItem item;
  private final ActionHandler owner;

  RowAction(ActionHandler owner, ActionItem item) {
    super();
    this.owner = owner;
    this.item = item;
  }

  public void actionPerformed(ActionEvent evt) {
    owner.runAction(item, 5);
  }
}
