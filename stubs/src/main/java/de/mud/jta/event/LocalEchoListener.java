package de.mud.jta.event;

import de.mud.jta.PluginListener;

/**
 * Stand-in for the JTA telnet library's LocalEchoListener.
 */
public interface LocalEchoListener extends PluginListener {

    void setLocalEcho(boolean echo);
}
