/*
 * A Swing action that, when fired, hands the ActionItem fixed at construction to the handler's
 * invokeItem method; the triggering event is not passed along.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DelegateAction extends AbstractAction
{
   private final ActionItem action;
   private final ActionHandler handler;

   DelegateAction(ActionHandler handler, ActionItem action)
   {
      this.handler = handler;
      this.action = action;
   }

   public void actionPerformed(ActionEvent e)
   {
      handler.invokeItem(action);

   }

}
