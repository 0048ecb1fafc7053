/*
 * A string-keyed HashMap of row properties. getProperty casts the stored value to String, so a
 * missing key gives null and a non-String value throws ClassCastException.
 */
package com.alvino.datamanager;

import java.util.HashMap;

/** Properties of a task row: whether it is ready (FLAG_KEY) and the text shown for it (TEXT_KEY). */
public class RowProperties extends HashMap<String, Object> {
    public static final String FLAG_KEY = "flag";
    public static final String TEXT_KEY = "text";

    public void setProperty(String key, Object value) {
        put(key, value);
    }

    public String getProperty(String key) {
        return (String) get(key);
    }
}
