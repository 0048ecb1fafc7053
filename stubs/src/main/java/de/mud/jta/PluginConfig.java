package de.mud.jta;

import java.util.Properties;

/**
 * Stand-in for the JTA telnet library's PluginConfig: settings keyed "plugin(id).key", or
 * "plugin.key" for every instance of a plugin.
 */
public class PluginConfig {

    private final Properties properties;

    public PluginConfig(Properties properties) {
        this.properties = properties;
    }

    public String getProperty(String plugin, String id, String key) {
        String value = id == null ? null : properties.getProperty(plugin + "(" + id + ")." + key);
        return value != null ? value : properties.getProperty(plugin + "." + key);
    }
}
