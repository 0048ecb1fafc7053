package com.alvino.refanalyzer.impl;

/**
 * The module's reference-graph analyzer, registered with the framework: the engine itself.
 */
public class ReferenceAnalyzer2 extends ReferenceAnalyzer {
}
