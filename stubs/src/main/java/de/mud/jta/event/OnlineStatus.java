package de.mud.jta.event;

import de.mud.jta.PluginListener;
import de.mud.jta.PluginMessage;

/**
 * Stand-in for the JTA telnet library's OnlineStatus: tells the plugins that the connection opened or closed.
 */
public class OnlineStatus implements PluginMessage {

    private final boolean online;

    public OnlineStatus(boolean online) {
        this.online = online;
    }

    public Object firePluginMessage(PluginListener listener) {
        if (listener instanceof OnlineStatusListener) {
            if (online) {
                ((OnlineStatusListener) listener).online();
            } else {
                ((OnlineStatusListener) listener).offline();
            }
        }
        return null;
    }
}
