package com.alvino.refanalyzer;

import com.alvino.ifxstudio.api.workspace.ProgressController;

/**
 * Progress controller that only reports whether the dialog asked to cancel
 */
class ReferenceCancelController implements ProgressController {
   private final AnalyzerWindow owner;

   /**
    * Create a new instance
    */
   ReferenceCancelController( AnalyzerWindow owner ) {
      this.owner = owner;
   }

   public void setProgressStatus( Object object ) {
   }

   public void setProgressLimit( int progressMaxValue ) {
   }

   public void setProgress( int progress ) {
   }

   /**
    * process has completed...
    */
   public void processComplete() {
   }

   /**
    * @return whether a cancel has been requested
    */
   public boolean cancelRequested() {
      return owner.cancelled;
   }
}
