package com.alvino.refanalyzer.impl;

/**
 * The module's reference-graph analyzer, registered with the framework: the owner of the
 * progress that its graph listener and key comparators use. Its engine (graph building, XML
 * save and load) is missing.
 */
public class ReferenceAnalyzer2 implements com.alvino.ifxstudio.api.reference.ReferenceAnalyzer {

    LoadProgress progress;

    /** Sets the position the progress shows. */
    void reportProgress(LoadProgress progress, int step, int max) {
        progress.current = step;
        progress.maximum = max;
    }
}
