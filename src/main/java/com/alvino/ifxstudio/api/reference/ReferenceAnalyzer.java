/*
 * The contract of a reference analysis: analyze builds a graph, cancel stops a running analysis,
 * and saveGraph and loadGraph move a graph to and from a file.
 */
package com.alvino.ifxstudio.api.reference;

import com.alvino.ifxstudio.api.db.DatabaseObject;

import java.io.File;
import java.io.IOException;

/**
 * Finds the references of database objects and builds their reference graph.
 */
public interface ReferenceAnalyzer {

    /**
     * The graph of the objects and of what they refer to, followed depth steps deep; the listener
     * hears the progress and the errors and may cancel (its error answer false stops the search).
     */
    ReferenceGraph analyze(DatabaseObject[] objects, int depth, ReferenceAnalyzerListener listener)
        throws ReferenceAnalyzerException;

    /** Stops the running analysis at its next step; its graph is marked cancelled. */
    void cancel();

    /**
     * File errors come out as IOException, not as ReferenceAnalyzerException.
     */
    void saveGraph(ReferenceGraph graph, File file) throws IOException;

    ReferenceGraph loadGraph(File file) throws IOException;
}
