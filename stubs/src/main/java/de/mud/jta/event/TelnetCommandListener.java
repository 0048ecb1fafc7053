package de.mud.jta.event;

import de.mud.jta.PluginListener;

/**
 * Stand-in for the JTA telnet library's TelnetCommandListener.
 */
public interface TelnetCommandListener extends PluginListener {

    void sendTelnetCommand(byte command) throws java.io.IOException;
}
