/*
 * Reuses the monitor package's node cell renderer; the constructor takes the owning panel.
 */
package com.alvino.sconsole5;

/** Shows a node cell as the node's icon and caption, as the monitor documents' renderer does. */
class NodeCellRenderer extends com.alvino.monitor.NodeCellRenderer {

    NodeCellRenderer(NodeTablePanel owner) {
    }
}
