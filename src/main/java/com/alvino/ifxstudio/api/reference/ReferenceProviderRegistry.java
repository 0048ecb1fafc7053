/*
 * A global registry of analyzers by name, guarded by the class lock.
 */
package com.alvino.ifxstudio.api.reference;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The reference analyzers that modules register, by name.
 */
public class ReferenceProviderRegistry {

    private static final Map<String, ReferenceAnalyzer> analyzers = new LinkedHashMap<String, ReferenceAnalyzer>();

    private ReferenceProviderRegistry() {
    }

    /**
     * Registering under a name that already exists replaces that analyzer but keeps the name's
     * first insertion slot, because LinkedHashMap keeps insertion order when a key is put again;
     * getAnalyzer then returns the replacement if that slot was the first.
     */
    public static synchronized void registerAnalyzer(String name, ReferenceAnalyzer analyzer) {
        analyzers.put(name, analyzer);
    }

    /** The analyzer registered first, or null when no module registered one. */
    public static synchronized ReferenceAnalyzer getAnalyzer() {
        return analyzers.isEmpty() ? null : analyzers.values().iterator().next();
    }
}
