package com.alvino.refanalyzer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener forwarding the fourth action to the dialog
 */
class DialogActionListenerFourth implements ActionListener {
   private final DatabaseSearchPanel owner;

   /**
    * Create a new action listener
    */
   DialogActionListenerFourth( DatabaseSearchPanel owner ) {
      this.owner = owner;
   }

   /**
    * Forward the action to the dialog
    */
   public void actionPerformed( ActionEvent evt ) {
      owner.onConnectClicked( evt );
   }
}
