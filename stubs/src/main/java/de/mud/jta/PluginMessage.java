package de.mud.jta;

/**
 * Stand-in for the JTA telnet library's PluginMessage: a message that knows which listeners it
 * concerns and what it asks of them.
 */
public interface PluginMessage {

    /** Delivers the message to the listener; returns its answer, or null. */
    Object firePluginMessage(PluginListener listener);
}
