/*
 * The callback that receives each ReferenceGraphEvent of a graph.
 */
package com.alvino.ifxstudio.api.reference;

/**
 * Is told about the changes of a reference graph.
 */
public interface ReferenceGraphListener {

    void graphChanged(ReferenceGraphEvent event);
}
