package com.alvino.refanalyzer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for our reference dialog
 */
class ReferenceActionListener implements ActionListener {
   private final AnalyzerWindow owner;

   /**
    * Create a new instance of this listener
    */
   ReferenceActionListener( AnalyzerWindow owner ) {
      this.owner = owner;
   }

   /**
    * Wrapper around the action listener...
    */
   public void actionPerformed( ActionEvent evt ) {
      owner.handleAction( evt );
   }
}
