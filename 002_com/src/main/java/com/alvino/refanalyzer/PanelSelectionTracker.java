package com.alvino.refanalyzer;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Inner class to track the selection within our tree...
 */
class PanelSelectionTracker implements TreeSelectionListener {
   private final ReferencePanel owner;

   /**
    * Create a new instance of this class
    */
   PanelSelectionTracker( ReferencePanel owner ) {
      this.owner = owner;
   }

   /**
    * Remember where we were..
    */
   public void valueChanged( TreeSelectionEvent evt ) {
      TreePath path = owner.tree.getSelectionPath();
      if( path!=null )
         owner.selectedNode = (DefaultMutableTreeNode)path.getLastPathComponent();
   }
}
