/*
 * A mutable map shared by the pages of a wizard: setting a key replaces its earlier value, and an
 * absent key reads back as null.
 */
package com.alvino.ifxstudio.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The values that the pages of a wizard share.
 */
public class GenericWizardContext {

    private final Map<Object, Object> properties = new HashMap<Object, Object>();

    public Object getProperty(Object key) {
        return properties.get(key);
    }

    public void setProperty(Object key, Object value) {
        properties.put(key, value);
    }
}
