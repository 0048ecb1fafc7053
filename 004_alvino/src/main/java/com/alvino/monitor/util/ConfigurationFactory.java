/*
 * Builds a new, empty Configuration on every call.
 */
package com.alvino.monitor.util;

/** Makes the configuration a CheckboxPanel applies. */
public class ConfigurationFactory {

    public static Configuration create() {
        return new Configuration();
    }
}
