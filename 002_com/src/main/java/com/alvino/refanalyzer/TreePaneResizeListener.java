/*
 * Forwards each resize event of the component it is added to, unchanged, to the owning panel's
 * saveDividerLocation, keeping no state of its own.
 */
package com.alvino.refanalyzer;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps the divider location of the dependency panel when its tree pane is resized.
 */
class TreePaneResizeListener extends ComponentAdapter {
   private final ReferenceAnalyzerPanel owner;

   TreePaneResizeListener( ReferenceAnalyzerPanel owner ) {
      this.owner = owner;
   }

   public void componentResized( ComponentEvent evt ) {
      owner.saveDividerLocation( evt );
   }
}
