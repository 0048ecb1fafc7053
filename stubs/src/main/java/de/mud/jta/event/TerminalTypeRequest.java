package de.mud.jta.event;

import de.mud.jta.PluginListener;
import de.mud.jta.PluginMessage;

/**
 * Stand-in for the JTA telnet library's TerminalTypeRequest: asks the terminal for its type.
 */
public class TerminalTypeRequest implements PluginMessage {

    public Object firePluginMessage(PluginListener listener) {
        if (listener instanceof TerminalTypeListener) {
            return ((TerminalTypeListener) listener).getTerminalType();
        }
        return null;
    }
}
