package com.alvino.refanalyzer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener forwarding the second action to the panel
 */
class PanelActionListenerSecond implements ActionListener {
   private final ReferenceAnalyzerPanel owner;

   /**
    * Create a new action listener
    */
   PanelActionListenerSecond( ReferenceAnalyzerPanel owner ) {
      this.owner = owner;
   }

   /**
    * Forward the action to the panel
    */
   public void actionPerformed( ActionEvent evt ) {
      owner.showPrevious( evt );
   }
}
