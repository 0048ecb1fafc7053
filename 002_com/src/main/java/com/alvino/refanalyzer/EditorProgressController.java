package com.alvino.refanalyzer;

import com.alvino.ifxstudio.api.workspace.ProgressController;

/**
 * Class to handle the progression of the thing
 */
class EditorProgressController implements ProgressController {
   private final AnalysisPanel owner;

   /**
    * Create a new instance of the progress controller
    */
   EditorProgressController( AnalysisPanel owner ) {
      this.owner = owner;
   }

   /**
    * Pass the status on to the panel
    */
   @Override
   public void setProgressStatus( Object object ) {
      owner.syncStatus( object );
   }

   @Override
   public void setProgressLimit( int progressMaxValue ) {
   }

   @Override
   public void setProgress( int progress ) {
   }

   /**
    * Let the panel know the process has completed
    */
   @Override
   public void processComplete() {
      owner.analysisComplete();
   }

   @Override
   public boolean cancelRequested() {
      return owner.cancelled;
   }

}
