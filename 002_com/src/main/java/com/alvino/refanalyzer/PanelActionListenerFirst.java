package com.alvino.refanalyzer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener forwarding the first action to the panel
 */
class PanelActionListenerFirst implements ActionListener {
   private final ReferenceAnalyzerPanel owner;

   /**
    * Create a new action listener
    */
   PanelActionListenerFirst( ReferenceAnalyzerPanel owner ) {
      this.owner = owner;
   }

   /**
    * Forward the action to the panel
    */
   public void actionPerformed( ActionEvent evt ) {
      owner.showNext( evt );
   }
}
