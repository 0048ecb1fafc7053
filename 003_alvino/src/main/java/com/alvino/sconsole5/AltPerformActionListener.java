/*
 * Answers every action event by calling the target's performAction with the fixed code 5141; the
 * event itself is not passed on.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AltPerformActionListener
   implements ActionListener
{
   private final ActionTarget target;

   AltPerformActionListener(ActionTarget target)
   {
      this.target = target;
   }

   public void actionPerformed(ActionEvent e)
   {
      target.performAction(5141);
   }
}
