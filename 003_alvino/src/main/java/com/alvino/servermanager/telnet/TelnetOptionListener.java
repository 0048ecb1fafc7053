/*
 * PluginListener implementation whose constructor takes a protocol plugin and a plugin bus.
 */
package com.alvino.servermanager.telnet;

import de.mud.jta.PluginBus;
import de.mud.jta.PluginListener;

/**
 * Registered by TelnetProtocolPlugin; its role is not visible in the code, so it listens to nothing.
 */
class TelnetOptionListener implements PluginListener {

	TelnetOptionListener(TelnetProtocolPlugin plugin, PluginBus bus) {
	}
}
