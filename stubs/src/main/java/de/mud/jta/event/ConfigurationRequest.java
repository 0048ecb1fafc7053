package de.mud.jta.event;

import de.mud.jta.PluginListener;
import de.mud.jta.PluginMessage;

/**
 * Stand-in for the JTA telnet library's ConfigurationRequest: hands settings to the plugins.
 */
public class ConfigurationRequest implements PluginMessage {

    private final de.mud.jta.PluginConfig config;

    public ConfigurationRequest(de.mud.jta.PluginConfig config) {
        this.config = config;
    }

    public Object firePluginMessage(PluginListener listener) {
        if (listener instanceof ConfigurationListener) {
            ((ConfigurationListener) listener).setConfiguration(config);
        }
        return null;
    }
}
