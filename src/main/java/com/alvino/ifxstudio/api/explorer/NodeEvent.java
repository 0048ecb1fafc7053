/*
 * A value object passed to StudioNode.processEvent, naming the event type and the tree node and
 * explorer it concerns.
 */
package com.alvino.ifxstudio.api.explorer;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Sent to a node by the explorer: ATTACHED when its tree node is created, DETACHED when it is
 * removed, EXPANDED when its children are shown.
 */
public class NodeEvent {

    public static final int EXPANDED = 4;
    public static final int ATTACHED = 6;
    public static final int DETACHED = 8;

    /**
     * Public and not final, unlike the other fields, so it can be changed after construction.
     */
    public int eventType;
    private final DefaultMutableTreeNode treeNode;
    private final StudioExplorer explorer;

    /**
     * The type is one of the constants above; the constructor does not check it.
     */
    public NodeEvent(int eventType, DefaultMutableTreeNode treeNode, StudioExplorer explorer) {
        this.eventType = eventType;
        this.treeNode = treeNode;
        this.explorer = explorer;
    }

    public int getEventType() {
        return eventType;
    }

    public DefaultMutableTreeNode getTreeNode() {
        return treeNode;
    }

    public StudioExplorer getExplorer() {
        return explorer;
    }
}
