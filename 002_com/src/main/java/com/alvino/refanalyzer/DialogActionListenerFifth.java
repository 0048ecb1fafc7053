package com.alvino.refanalyzer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener forwarding the fifth action to the dialog
 */
class DialogActionListenerFifth implements ActionListener {
   private final DatabaseSearchPanel owner;

   /**
    * Create a new action listener
    */
   DialogActionListenerFifth( DatabaseSearchPanel owner ) {
      this.owner = owner;
   }

   /**
    * Forward the action to the dialog
    */
   public void actionPerformed( ActionEvent evt ) {
      owner.onModeChanged( evt );
   }
}
