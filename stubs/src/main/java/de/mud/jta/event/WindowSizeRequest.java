package de.mud.jta.event;

import de.mud.jta.PluginListener;
import de.mud.jta.PluginMessage;

/**
 * Stand-in for the JTA telnet library's WindowSizeRequest: asks the terminal for its size.
 */
public class WindowSizeRequest implements PluginMessage {

    public Object firePluginMessage(PluginListener listener) {
        if (listener instanceof WindowSizeListener) {
            return ((WindowSizeListener) listener).getWindowSize();
        }
        return null;
    }
}
