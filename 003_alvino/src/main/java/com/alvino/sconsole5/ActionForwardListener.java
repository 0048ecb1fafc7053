/*
 * Forwards every action event it receives, unchanged, to the onAction method of the BuildFlags
 * object given at construction.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwardListener
   implements ActionListener
{
   private final BuildFlags target;

   ActionForwardListener(BuildFlags target)
   {
      this.target = target;
   }

   public void actionPerformed(ActionEvent e)
   {
      target.onAction(e);
   }
}
