package com.alvino.monitor;

import java.util.HashMap;

/**
 * The monitoring servers by key.
 */
public class ServerRegistry {

    private static final ServerRegistry instance = new ServerRegistry();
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
}
