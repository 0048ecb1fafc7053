package com.alvino.refanalyzer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener forwarding the third action to the dialog
 */
class DialogActionListenerThird implements ActionListener {
   private final ReferenceDialog owner;

   /**
    * Create a new action listener
    */
   DialogActionListenerThird( ReferenceDialog owner ) {
      this.owner = owner;
   }

   /**
    * Forward the action to the dialog
    */
   public void actionPerformed( ActionEvent evt ) {
      owner.thirdActionPerformed( evt );
   }
}
