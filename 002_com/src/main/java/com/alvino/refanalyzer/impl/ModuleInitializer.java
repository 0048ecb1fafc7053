package com.alvino.refanalyzer.impl;

/**
 * Set-up of the reference analyzer's engine when the module loads.
 */
public class ModuleInitializer {

    /** Nothing to set up: the engine is made when the module registers it. */
    public static void initialize() {
    }
}
