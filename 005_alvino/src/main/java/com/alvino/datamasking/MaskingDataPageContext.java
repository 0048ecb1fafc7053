/*
 * A string-keyed map shared by the masking pages; values are untyped, so readers cast them, and a
 * name never set yields null.
 */
package com.alvino.datamasking;

import java.util.HashMap;

/** The settings that the masking dialog hands its pages, by name (DEFAULTS: the generator settings). */
public class MaskingDataPageContext {
    public static final String DEFAULTS = "defaults";

    /**
     * A plain HashMap, so setting a name again replaces the earlier value.
     */
    private final HashMap properties = new HashMap();

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }
}
