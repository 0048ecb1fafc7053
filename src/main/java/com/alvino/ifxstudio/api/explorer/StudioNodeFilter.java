/*
 * Filters a node's children, returning either all of them or those matching a name.
 */
package com.alvino.ifxstudio.api.explorer;

/**
 * Filters the children of an explorer node by name.
 */
public interface StudioNodeFilter {

    StudioNode[] getAllNodeObjects();

    StudioNode[] getMatchingNodesByName(String name);
}
