package com.alvino.refanalyzer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener forwarding the second action to the dialog
 */
class DialogActionListenerSecond implements ActionListener {
   private final DatabaseSearchPanel owner;

   /**
    * Create a new action listener
    */
   DialogActionListenerSecond( DatabaseSearchPanel owner ) {
      this.owner = owner;
   }

   /**
    * Forward the action to the dialog
    */
   public void actionPerformed( ActionEvent evt ) {
      owner.onPatternRadioChanged( evt );
   }
}
