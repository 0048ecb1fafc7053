package com.alvino.refanalyzer;

import com.alvino.ifxstudio.api.text.TextEditorChangeListener;
import com.alvino.ifxstudio.api.text.TextEditorEvent;

/**
 * Utility class to handle changes to the editor...
 */
class EditorChangeListener implements TextEditorChangeListener {
   private final ReferencePanel owner;

   /**
    * Construct an Editor Change Listener for the specified panel
    */
   EditorChangeListener( ReferencePanel owner ) {
      this.owner = owner;
   }

   /**
    * We have been notified that a change has occured in the editor instance
    */
   public void editorChanged( TextEditorEvent evt ) {
      ReferencePanel.handleEditorChange( owner, evt );
   }
}
