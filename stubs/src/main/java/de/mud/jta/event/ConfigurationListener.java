package de.mud.jta.event;

import de.mud.jta.PluginListener;

/**
 * Stand-in for the JTA telnet library's ConfigurationListener.
 */
public interface ConfigurationListener extends PluginListener {

    void setConfiguration(de.mud.jta.PluginConfig config);
}
