/*
 * Runnable that hands a stored node array to a TreeView by calling setNodes with a first argument
 * of 0.
 */
package com.alvino.sconsole5;

import com.alvino.ifxstudio.api.explorer.StudioNode;

class NodeArrayRunnable implements Runnable {
    private final TreeView target;
    private final StudioNode[] nodes;

    NodeArrayRunnable(TreeView view, StudioNode[] nodeArray) {
        target = view;
        // The array reference is kept as given, so changes made to it before run are what setNodes
        // receives.
        nodes = nodeArray;
    }

    public void run() {
        target.setNodes(0, nodes);
    }
}
