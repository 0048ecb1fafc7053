/*
 * A studio node with a node type code, a server key and a refresh hook.
 */
package com.alvino.monitor;

import com.alvino.ifxstudio.api.explorer.StudioNode;

/**
 * A node of a monitoring server's tree: its kind (NodeTypes) and the key of its server.
 */
public interface MonitorNode extends StudioNode {

    /**
     * As an interface field it is implicitly static and final, so it is always false.
     */
    boolean flowFlag = false;

    int getNodeType();

    String getServerKey();

    /** Reloads the node's children and values. */
    void refresh();
}
