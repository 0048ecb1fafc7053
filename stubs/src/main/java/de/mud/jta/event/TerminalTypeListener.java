package de.mud.jta.event;

import de.mud.jta.PluginListener;

/**
 * Stand-in for the JTA telnet library's TerminalTypeListener.
 */
public interface TerminalTypeListener extends PluginListener {

    String getTerminalType();
}
