package com.alvino.refanalyzer.impl;

/**
 * Set-up of the reference analyzer's engine when the module loads.
 */
public class ModuleInitializer {

    /** Nothing to set up until the reference-graph engine is in the build. */
    public static void initialize() {
    }
}
