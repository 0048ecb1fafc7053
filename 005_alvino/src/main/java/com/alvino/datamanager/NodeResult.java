/*
 * A ReferenceAnalyzerListener that the analysis and the sort report to. The caller sets the
 * searching flag around an analysis and stores the graph. Progress callbacks raise searching
 * again, and an error marks the result failed and stops searching. Success is computed from the
 * graph and the failed flag, not stored.
 */
package com.alvino.datamanager;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.reference.ReferenceAnalyzer;
import com.alvino.ifxstudio.api.reference.ReferenceAnalyzerException;
import com.alvino.ifxstudio.api.reference.ReferenceAnalyzerListener;
import com.alvino.ifxstudio.api.reference.ReferenceGraph;

/**
 * The outcome of a reference analysis: whether it is still searching, whether it ended without
 * error, and the graph it built. It hears the analysis itself.
 */
public class NodeResult implements ReferenceAnalyzerListener {
    private boolean searching;
    /**
     * Set by the first reported error and never cleared, so a result reused after a failure stays
     * unsuccessful.
     */
    private boolean failed;
    private ReferenceGraph graph;

    public void setSearching(boolean searching) {
        this.searching = searching;
    }

    public boolean isSearching() {
        return searching;
    }

    /** The analysis ended, without error and not cancelled. */
    public boolean isSuccessful() {
        // Example: a graph that is present, with no error and not cancelled, gives true; a null
        // graph, as before setGraph, gives false.
        return graph != null && !failed && !graph.isCancelled();
    }

    public ReferenceGraph getGraph() {
        return graph;
    }

    void setGraph(ReferenceGraph graph) {
        this.graph = graph;
    }

    public void referenceSearchProgressText(ReferenceAnalyzer analyzer, ReferenceGraph graph, String text) {
    }

    public void referenceSearchProgress(ReferenceAnalyzer analyzer, ReferenceGraph graph, int step, int max) {
        searching = true;
    }

    /** An error ends the search; the result is not successful. */
    public boolean referenceSearchError(ReferenceAnalyzer analyzer, DatabaseObject object, ReferenceAnalyzerException exception) {
        failed = true;
        searching = false;
        return false;
    }
}
