package com.alvino.refanalyzer.impl;

import com.alvino.ifxstudio.api.reference.ReferenceGraph;

/**
 * The reference graph of an analysis; cancelled is set when the analysis was cancelled while
 * the graph grew.
 */
class AnalysisGraph implements ReferenceGraph {
    boolean cancelled;
}
