package com.alvino.refanalyzer.impl;

/**
 * The module's reference-graph analyzer, registered with the framework. Its engine (graph
 * building, XML save and load) is not in the build yet.
 */
public class ReferenceAnalyzer2 implements com.alvino.ifxstudio.api.reference.ReferenceAnalyzer {
}
