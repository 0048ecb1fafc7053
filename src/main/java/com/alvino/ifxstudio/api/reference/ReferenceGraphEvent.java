/*
 * One change of a graph, naming the graph and the object or link concerned; it is passed to
 * ReferenceGraphListener.graphChanged.
 */
package com.alvino.ifxstudio.api.reference;

/**
 * A change of a reference graph: an object or a link was added. A type below 0 announces the
 * number of steps to come (its absolute value).
 */
public interface ReferenceGraphEvent {

    int getType();

    ReferenceGraph getGraph();

    ReferenceObject getObject();

    ReferenceLink getLink();
}
