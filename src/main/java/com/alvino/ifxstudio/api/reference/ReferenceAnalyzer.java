package com.alvino.ifxstudio.api.reference;

/**
 * Finds the references of database objects and builds their reference graph.
 */
public interface ReferenceAnalyzer {
}
