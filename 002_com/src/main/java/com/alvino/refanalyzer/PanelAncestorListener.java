package com.alvino.refanalyzer;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Class to listen for our panel being added to an ancestor...
 */
class PanelAncestorListener implements AncestorListener {
   private final ReferenceAnalyzerPanel owner;

   /**
    * Create a new ancestor listener for the panel
    */
   PanelAncestorListener( ReferenceAnalyzerPanel owner ) {
      this.owner = owner;
   }

   /**
    * Let the panel react to being added...
    */
   public void ancestorAdded( AncestorEvent evt ) {
      owner.onAncestorAdded( evt );
   }

   /**
    * @see javax.swing.event.AncestorListener#ancestorMoved(javax.swing.event.AncestorEvent)
    */
   public void ancestorMoved( AncestorEvent evt ) {
   }

   /**
    * @see javax.swing.event.AncestorListener#ancestorRemoved(javax.swing.event.AncestorEvent)
    */
   public void ancestorRemoved( AncestorEvent evt ) {
   }
}
