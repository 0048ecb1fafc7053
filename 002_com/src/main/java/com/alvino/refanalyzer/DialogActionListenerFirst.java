package com.alvino.refanalyzer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener forwarding the first action to the dialog
 */
class DialogActionListenerFirst implements ActionListener {
   private final ReferenceDialog owner;

   /**
    * Create a new action listener
    */
   DialogActionListenerFirst( ReferenceDialog owner ) {
      this.owner = owner;
   }

   /**
    * Forward the action to the dialog
    */
   public void actionPerformed( ActionEvent evt ) {
      owner.firstActionPerformed( evt );
   }
}
