/*
 * Callbacks a reference search calls while it runs. ReferenceTools.toposort reports each placed
 * node through referenceSearchProgress and an unorderable node through referenceSearchError.
 */
package com.alvino.ifxstudio.api.reference;

import com.alvino.ifxstudio.api.db.DatabaseObject;

/**
 * Follows a reference search: its progress and its errors.
 */
public interface ReferenceAnalyzerListener {

    void referenceSearchProgressText(ReferenceAnalyzer analyzer, ReferenceGraph graph, String text);

    /**
     * toposort sends step values 1 to max, one per placed node.
     */
    void referenceSearchProgress(ReferenceAnalyzer analyzer, ReferenceGraph graph, int step, int max);

    /** Returns whether the search goes on after the error. */
    boolean referenceSearchError(ReferenceAnalyzer analyzer, DatabaseObject object, ReferenceAnalyzerException exception);
}
