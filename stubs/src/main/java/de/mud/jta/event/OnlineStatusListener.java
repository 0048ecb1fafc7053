package de.mud.jta.event;

import de.mud.jta.PluginListener;

/**
 * Stand-in for the JTA telnet library's OnlineStatusListener: told when the connection opens and
 * closes.
 */
public interface OnlineStatusListener extends PluginListener {

    void online();

    void offline();
}
