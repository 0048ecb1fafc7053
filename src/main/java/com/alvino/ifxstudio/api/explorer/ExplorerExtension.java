/*
 * Explorer hook: once matchNode accepts a node, overrideNode may replace the node and
 * overrideChildren its child list, and a null return keeps the original.
 */
package com.alvino.ifxstudio.api.explorer;

/**
 * Replaces nodes or adds children in the explorers it matches.
 */
public interface ExplorerExtension {

    StudioNode overrideNode(StudioNode node);

    StudioNode[] overrideChildren(StudioNode parent, StudioNode[] children);

    boolean matchExplorer(StudioExplorer explorer);

    boolean matchNode(StudioNode node);

    String getDescription();
}
