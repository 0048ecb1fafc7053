/*
 * Keeps two kinds of lookup for monitoring servers: a local map of ServerInfo by key, filled by
 * register, and a search by name in the studio's sentinel server list. getConnection uses that
 * search only to decide whether to return a ServerConnection; the calls of that connection go to
 * the console's shared session managers.
 */
package com.alvino.monitor;

import com.alvino.ifxstudio.api.monitoring.SentinelManager;
import com.alvino.ifxstudio.api.monitoring.SentinelServer;
import com.alvino.sconsole5.MonitorSessionManager;
import com.alvino.sconsole5.SessionManager;
import com.alvino.sentinel.ExecutionResult;
import com.alvino.versioncontrol.ServerConnection;

import java.util.HashMap;

/**
 * The monitoring servers by key.
 */
public class ServerRegistry {

    private static final ServerRegistry instance = new ServerRegistry();
    /**
     * A raw map guarded by the instance lock, since register and findServer are synchronized;
     * registering a key again replaces the earlier entry.
     */
    private final HashMap servers = new HashMap();

    public static ServerRegistry getInstance() {
        return instance;
    }

    public synchronized void register(ServerInfo server) {
        servers.put(server.key, server);
    }

    public synchronized ServerInfo findServer(String key) {
        return (ServerInfo) servers.get(key);
    }

    /** The registered monitoring server of that name, or null. */
    public SentinelServer getServer(String name) {
        // The list is fetched anew on every call and scanned in order; the first server whose name
        // is equal wins.
        SentinelServer[] servers = SentinelManager.getSentinelServerList();
        for (int i = 0; i < servers.length; i++)
            if (servers[i].getName().equals(name))
                return servers[i];
        return null;
    }

    /** The console's link to the monitoring server of that name, which runs SQL there; null if none is registered. */
    public static ServerConnection getConnection(String name) {
        if (instance.getServer(name) == null)
            return null;
        // The returned connection keeps no reference to the found server, so every connection
        // returned behaves the same whatever the name was.
        return new ServerConnection() {
            public boolean isConnected() {
                return SessionManager.getInstance().isConnected();
            }

            public void connect() throws Exception {
                MonitorSessionManager.getInstance().connect();
            }

            public ExecutionResult execute(String sql) throws Exception {
                // The table fetched by the monitor session manager is wrapped in an
                // ExecutionResult, as it is.
                return new ExecutionResult(MonitorSessionManager.getInstance().fetchTable(sql));
            }
        };
    }
}
