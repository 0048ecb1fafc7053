/*
 * Tracks the state and message for each name in maps keyed by that name. setStatus also logs any
 * message that is not null, unless silent is set.
 */
package com.alvino.sconsole5;

import java.util.HashMap;

/** Keeps the state each monitor last reported (1 running, 2 stopped) and its message. */
public class EventLogger {

    public boolean silent;
    HashMap states = new HashMap();
    HashMap messages = new HashMap();
    HashMap tables = new HashMap();

    public EventLogger(MonitorSessionManager manager) {
    }

    public void setStatus(String name, int state, String message) {
        // A later call for the same name overwrites both entries.
        states.put(name, new Integer(state));
        messages.put(name, message);
        if (!silent && message != null)
            CacheNode.logMessage(name + ": " + message, state);
    }

    public void register(String name, javax.swing.JTable table) {
        tables.put(name, table);
    }

    public void setLevel(String name, int state) {
        states.put(name, new Integer(state));
    }

    /**
     * Only state 1 counts as active, and a name never seen counts as inactive.
     */
    public boolean isActive(String name) {
        return new Integer(1).equals(states.get(name));
    }
}
