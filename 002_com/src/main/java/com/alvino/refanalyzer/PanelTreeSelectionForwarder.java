package com.alvino.refanalyzer;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Inner class to listen for selection within our tree..
 */
class PanelTreeSelectionForwarder implements TreeSelectionListener {
   private final ReferencePanel owner;

   /**
    * Construct the selection listener for the specified panel 
    */
   PanelTreeSelectionForwarder( ReferencePanel panel ) {
      owner = panel;
   }

   /**
    * Wrapper to forward the update onto the parent
    */
   public void valueChanged( TreeSelectionEvent evt ) {
      owner.treeSelectionChanged( evt );
   }
}
