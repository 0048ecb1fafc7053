/*
 * Forwards every action event it receives, unchanged, to the handleAction method of the
 * ActionRunner given at construction.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EventForwardListener
   implements ActionListener
{
   private final ActionRunner target;

   EventForwardListener(ActionRunner target)
   {
      this.target = target;
   }

   public void actionPerformed(ActionEvent e)
   {
      target.handleAction(e);
   }
}
