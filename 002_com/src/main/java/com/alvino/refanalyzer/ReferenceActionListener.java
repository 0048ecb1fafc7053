package com.alvino.refanalyzer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for our reference dialog
 */
class ReferenceActionListener implements ActionListener {
   private final AnalysisDialog owner;

   /**
    * Create a new instance of this listener
    */
   ReferenceActionListener( AnalysisDialog owner ) {
      this.owner = owner;
   }

   /**
    * Wrapper around the action listener...
    */
   public void actionPerformed( ActionEvent evt ) {
      owner.handleAction( evt );
   }
}
