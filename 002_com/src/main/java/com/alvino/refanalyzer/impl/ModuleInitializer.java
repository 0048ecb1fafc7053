/*
 * A single static entry point with no state of its own; each call runs register again.
 */
package com.alvino.refanalyzer.impl;

/**
 * Set-up of the reference analyzer's engine, when the module loads and at the start of the batch
 * parser's command line (SqlBatchParser.main): registers the SQL batch parser's factory.
 */
public class ModuleInitializer {

    public static void initialize() {
        ParserFactoryImpl.register();
    }
}
