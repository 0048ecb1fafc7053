/*
 * Passes presses and releases on to the owning panel's handleMouse and handleMouseRelease, so both
 * halves of a click are handled there, each with the unchanged event.
 */
package com.alvino.refanalyzer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener of the dependency tree: selects the node under the mouse and shows its popup.
 */
class TreeMouseListener extends MouseAdapter {
   private final ReferenceAnalyzerPanel owner;

   TreeMouseListener( ReferenceAnalyzerPanel owner ) {
      this.owner = owner;
   }

   public void mousePressed( MouseEvent evt ) {
      owner.handleMouse( evt );
   }

   public void mouseReleased( MouseEvent evt ) {
      owner.handleMouseRelease( evt );
   }
}
