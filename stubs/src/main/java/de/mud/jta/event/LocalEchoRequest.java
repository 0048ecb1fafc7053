package de.mud.jta.event;

import de.mud.jta.PluginListener;
import de.mud.jta.PluginMessage;

/**
 * Stand-in for the JTA telnet library's LocalEchoRequest: switches the terminal's local echo.
 */
public class LocalEchoRequest implements PluginMessage {

    private final boolean echo;

    public LocalEchoRequest(boolean echo) {
        this.echo = echo;
    }

    public Object firePluginMessage(PluginListener listener) {
        if (listener instanceof LocalEchoListener) {
            ((LocalEchoListener) listener).setLocalEcho(echo);
        }
        return null;
    }
}
