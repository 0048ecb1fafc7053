package com.alvino.refanalyzer;

import com.alvino.ifxstudio.api.workspace.ProgressController;

/**
 * Listener interface to handle updates in progress
 */
class ReferenceProgressController implements ProgressController {
   private final AnalyzerWindow owner;

   /**
    * Create a new instance of this listener
    */
   ReferenceProgressController( AnalyzerWindow owner ) {
      this.owner = owner;
   }

   /**
    * Pass the status on to the dialog
    */
   public void setProgressStatus( Object object ) {
      AnalyzerWindow.updateStatus( owner, object );
   }

   public void setProgressLimit( int progressMaxValue ) {
   }

   public void setProgress( int progress ) {
   }

   /**
    * @return whether a cancel has been requested
    */
   public boolean cancelRequested() {
      return owner.cancelled;
   }

   /**
    * Modify the appearance of the buttons etc.
    */
   public void processComplete() {
      owner.running = false;
      owner.startButton.setText( decrypt( "" ) );
      owner.resultView.searchFinished();
   }

   /**
    * Decode a string constant of this class by XOR-ing each character with a repeating key
    */
   private static String decrypt( String s ) {
      char[] chars = s.toCharArray();
      if( chars.length == 0 ) return s;
      int i = 0;
      do {
         int key;
         switch( i % 5 ) {
         case 0:  key = 40; break;
         case 1:  key = 60; break;
         case 2:  key = 12; break;
         case 3:  key = 99; break;
         default: key = 30; break;
         }
         chars[i] = (char)( chars[i] ^ key );
         i++;
      } while( i < chars.length );
      return new String( chars );
   }
}
