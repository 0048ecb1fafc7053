package com.alvino.refanalyzer;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Inner class to listen for selection within our tree..
 */
class PanelTreeSelectionForwarder implements TreeSelectionListener {
   private final ReferenceAnalyzerPanel owner;

   /**
    * Construct the selection listener for the specified panel 
    */
   PanelTreeSelectionForwarder( ReferenceAnalyzerPanel panel ) {
      owner = panel;
   }

   /**
    * Wrapper to forward the update onto the parent
    */
   public void valueChanged( TreeSelectionEvent evt ) {
      owner.selectionChanged( evt );
   }
}
