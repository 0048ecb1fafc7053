package de.mud.jta;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the JTA telnet library's plugin bus: a message is delivered to every registered
 * listener in turn; the first answer that is not null is the broadcast's result.
 */
public class PluginBus {

    /**
     * JTA's PluginBus is an interface; this stub is a class holding the listeners itself.
     */
    private final List<PluginListener> listeners = new ArrayList<PluginListener>();

    public synchronized void registerPluginListener(PluginListener listener) {
        listeners.add(listener);
    }

    public Object broadcast(PluginMessage message) {
        PluginListener[] all;
        synchronized (this) {
            all = listeners.toArray(new PluginListener[0]);
        }
        Object result = null;
        for (PluginListener listener : all) {
            Object answer = message.firePluginMessage(listener);
            if (result == null) {
                result = answer;
            }
        }
        return result;
    }
}
