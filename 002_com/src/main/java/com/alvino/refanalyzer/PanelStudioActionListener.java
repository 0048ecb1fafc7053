package com.alvino.refanalyzer;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.action.StudioActionContainer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Inner class to handle the execution of IFX Studio actions
 */
class PanelStudioActionListener implements ActionListener {
   private final ReferenceAnalyzerPanel owner;

   /**
    * Constructor for the inner class
    */
   PanelStudioActionListener( ReferenceAnalyzerPanel owner ) {
      this.owner = owner;
   }

   /**
    * Perform the action specified
    */
   public void actionPerformed( ActionEvent ae ) {
      if( ae.getSource() instanceof StudioActionContainer ) {
         StudioAction action = ((StudioActionContainer)ae.getSource()).getStudioAction();
         owner.dispatchAction( action );
      }
   }
}
