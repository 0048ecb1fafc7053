/*
 * A read-only view of an analysis result; ReferenceTools.toposort reads getLinks once and polls
 * isCancelled on every round.
 */
package com.alvino.ifxstudio.api.reference;

/**
 * The objects found by a reference analysis and the links between them.
 */
public interface ReferenceGraph {

    ReferenceObject[] getObjects();

    ReferenceLink[] getLinks();

    /** Whether the analysis that built the graph was cancelled before it ended. */
    boolean isCancelled();
}
