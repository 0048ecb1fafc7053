package com.alvino.refanalyzer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener forwarding the second action to the panel
 */
class PanelActionListenerSecond implements ActionListener {
   private final ReferencePanel owner;

   /**
    * Create a new action listener
    */
   PanelActionListenerSecond( ReferencePanel owner ) {
      this.owner = owner;
   }

   /**
    * Forward the action to the panel
    */
   public void actionPerformed( ActionEvent evt ) {
      owner.secondActionPerformed( evt );
   }
}
