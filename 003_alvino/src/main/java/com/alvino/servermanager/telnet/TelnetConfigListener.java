/*
 * Routes configuration delivered on the bus to TelnetProtocolPlugin.applyConfiguration, which
 * copies the line-end and carriage-return settings into its terminal.
 */
package com.alvino.servermanager.telnet;

import de.mud.jta.PluginConfig;
import de.mud.jta.event.ConfigurationListener;

class TelnetConfigListener implements ConfigurationListener {

	private final TelnetProtocolPlugin plugin;

	TelnetConfigListener(TelnetProtocolPlugin protocolPlugin) {
		plugin = protocolPlugin;
	}

	@Override
	public void setConfiguration(PluginConfig plugincon) {
		plugin.applyConfiguration(plugincon);
	}
}
