/*
 * Process-wide map from name to factory, with both methods synchronized on the class. A
 * LinkedHashMap keeps registration order, which is what makes a lookup with a null name return the
 * earliest registration.
 */
package com.alvino.sql;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SQL parser factories that modules register, by name.
 */
public class SqlParserRegistry {

    private static final Map<String, SqlParserFactory> factories = new LinkedHashMap<String, SqlParserFactory>();

    private SqlParserRegistry() {
    }

    public static synchronized void registerParser(String name, SqlParserFactory factory) {
        // Registering a name again replaces its factory but keeps the name's original position in
        // the order.
        factories.put(name, factory);
    }

    /** A parser of the factory registered under the name; a null name takes the first registered. Null when there is none. */
    public static synchronized SqlParser createParser(String name) {
        SqlParserFactory factory = null;
        if (name != null) {
            factory = factories.get(name);
        } else if (!factories.isEmpty()) {
            factory = factories.values().iterator().next();
        }
        // Every parser made here gets session id 0.
        return factory != null ? factory.createParser(0) : null;
    }
}
