package com.alvino.refanalyzer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener method for the editor in the analysis dialog 
 */
class EditorFirstActionListener implements ActionListener {
   private final AnalysisPanel owner;

   /**
    * Create a new instance 
    */
   EditorFirstActionListener( AnalysisPanel owner ) {
      this.owner = owner;
   }

   /**
    * Forward the action to the panel
    */
   public void actionPerformed( ActionEvent evt ) {
      owner.firstActionPerformed( evt );
   }
}
