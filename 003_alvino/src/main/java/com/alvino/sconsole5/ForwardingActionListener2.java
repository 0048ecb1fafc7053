/*
 * Forwards every action event it receives, unchanged, to the dispatchAction method of the
 * ReportPanel given at construction.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingActionListener2
   implements ActionListener
{
   private final ReportPanel target;

   ForwardingActionListener2(ReportPanel target)
   {
      this.target = target;
   }

   public void actionPerformed(ActionEvent e)
   {
      target.dispatchAction(e);
   }
}
