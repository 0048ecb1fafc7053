package com.alvino.refanalyzer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener forwarding the fourth action to the panel
 */
class PanelActionListenerFourth implements ActionListener {
   private final ReferencePanel owner;

   /**
    * Create a new action listener
    */
   PanelActionListenerFourth( ReferencePanel owner ) {
      this.owner = owner;
   }

   /**
    * Forward the action to the panel
    */
   public void actionPerformed( ActionEvent evt ) {
      owner.fourthActionPerformed( evt );
   }
}
