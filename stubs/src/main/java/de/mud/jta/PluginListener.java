package de.mud.jta;

/**
 * Stand-in for the JTA telnet library's PluginListener: anything registered on the bus.
 */
public interface PluginListener {
}
