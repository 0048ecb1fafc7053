/*
 * Turns a click on a studio action component into a command by reading the event source as a
 * StudioActionContainer and passing its studio action's code to performAction. Any exception on
 * the way, such as a source of another type, ends silently with no action.
 */
package com.alvino.sconsole5;

import com.alvino.ifxstudio.api.action.StudioActionContainer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StudioActionListener
   implements ActionListener
{
   private final ActionPerformer target;

   StudioActionListener(ActionPerformer target)
   {
      this.target = target;
   }

   public void actionPerformed(ActionEvent e)
   {
      try
      {
         StudioActionContainer cont = (StudioActionContainer) e.getSource();
         target.performAction(cont.getStudioAction().getCode());
      }
      catch (Exception ex2)
      {
      }
   }
}
