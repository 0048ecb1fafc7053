/*
 * Holds the global list of monitoring services and the listeners told about them, both guarded by
 * the class lock. register and unregister change only the list and fire nothing, so code that adds
 * or deletes a service announces it itself through fireEvent with a SentinelServerAction.
 */
package com.alvino.ifxstudio.api.monitoring;

import java.util.ArrayList;
import java.util.List;

/**
 * The monitoring services registered, and the listeners told of changes.
 */
public class SentinelManager {

    private static final List<SentinelServer> servers = new ArrayList<SentinelServer>();
    private static final List<SentinelServerListener> listeners = new ArrayList<SentinelServerListener>();

    private SentinelManager() {
    }

    /**
     * Duplicates are found by equals, so registering an equal server twice keeps a single entry.
     */
    public static synchronized void register(SentinelServer server) {
        if (!servers.contains(server)) {
            servers.add(server);
        }
    }

    public static synchronized void unregister(SentinelServer server) {
        servers.remove(server);
    }

    public static synchronized SentinelServer[] getSentinelServerList() {
        return servers.toArray(new SentinelServer[0]);
    }

    public static synchronized void addSentinelServerListener(SentinelServerListener listener) {
        listeners.add(listener);
    }

    /**
     * Copies the listeners under the lock and calls them outside it, so a listener may call back
     * into this class or add listeners while being notified; a listener added during dispatch
     * hears only later events.
     */
    public static void fireEvent(SentinelServerAction action) {
        SentinelServerListener[] all;
        synchronized (SentinelManager.class) {
            all = listeners.toArray(new SentinelServerListener[0]);
        }
        for (SentinelServerListener listener : all) {
            listener.actionPerformed(action);
        }
    }
}
