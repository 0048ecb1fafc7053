/*
 * Marks the host's wizard as cancelled on any action event by setting its exit status to
 * GenericWizard.CANCELED_EXIT; nothing is closed here.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelWizardListener
   implements ActionListener
{
   private final WizardHost target;

   CancelWizardListener(WizardHost target)
   {
      this.target = target;
   }

   public void actionPerformed(ActionEvent e)
   {
      target.wizard.exitStatus = GenericWizard.CANCELED_EXIT;
   }
}
