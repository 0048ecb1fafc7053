package com.alvino.refanalyzer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener forwarding the third action to the dialog
 */
class DialogActionListenerThird implements ActionListener {
   private final DatabaseSearchPanel owner;

   /**
    * Create a new action listener
    */
   DialogActionListenerThird( DatabaseSearchPanel owner ) {
      this.owner = owner;
   }

   /**
    * Forward the action to the dialog
    */
   public void actionPerformed( ActionEvent evt ) {
      owner.onObjectTypeChanged( evt );
   }
}
