package com.alvino.refanalyzer;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Interface to allow callbacks for nodes that are found...
 */
interface NodeCallback {
   /**
    * Allow the node handlers to be called back
    */
   public void handleNode( int operationId, DefaultMutableTreeNode node );
}
