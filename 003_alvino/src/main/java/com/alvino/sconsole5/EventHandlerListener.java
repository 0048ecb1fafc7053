/*
 * Forwards every action event it receives, unchanged, to the processAction method of the
 * EventHandler given at construction.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EventHandlerListener
   implements ActionListener
{
   private final EventHandler target;

   EventHandlerListener(EventHandler target)
   {
      this.target = target;
   }

   public void actionPerformed(ActionEvent e)
   {
      target.processAction(e);
   }
}
