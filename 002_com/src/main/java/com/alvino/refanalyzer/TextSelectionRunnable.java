package com.alvino.refanalyzer;

/**
 * Runnable to be used to select the text and scroll to the point selected
 */
class TextSelectionRunnable implements Runnable {
   private final int length;
   private final int scrollX;
   private final int scrollY;
   private final ReferencePanel owner;

   /**
    * Construct an instance of this runnable
    */
   TextSelectionRunnable( ReferencePanel owner, int length, int scrollX, int scrollY ) {
      this.owner = owner;
      this.length = length;
      this.scrollX = scrollX;
      this.scrollY = scrollY;
   }

   /**
    * Focus the editor, select the text and scroll to it
    */
   public void run() {
      try {
         owner.editor.getComponent().requestFocus();
         owner.editor.select( owner.selectionStart, owner.selectionStart+length );
         owner.editor.scrollTo( scrollX, scrollY );
     } catch( Exception e ) {
        e.printStackTrace();
     }
     
   }
}
