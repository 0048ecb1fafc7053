/*
 * Answers every action event by calling the target's performAction with the fixed code 5158; the
 * event itself is not passed on.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PerformActionListener
   implements ActionListener
{
   private final ActionTarget target;

   PerformActionListener(ActionTarget target)
   {
      this.target = target;
   }

   public void actionPerformed(ActionEvent e)
   {
      target.performAction(5158);
   }
}
