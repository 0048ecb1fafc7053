/*
 * Carries a session and one of three action codes to connection listeners. Only
 * DISCONNECT_REQUESTED arrives before anything has happened, which is when a listener can still
 * stop it.
 */
package com.alvino.ifxstudio.api.db;

/**
 * A session was connected (1001), is to be disconnected (1002) or was disconnected (1003).
 */
public class ConnectionEvent {

    public static final int CONNECTED = 1001;
    public static final int DISCONNECT_REQUESTED = 1002;
    public static final int DISCONNECTED = 1003;

    private final DatabaseSession session;
    private final int actionCode;

    public ConnectionEvent(DatabaseSession session, int actionCode) {
        this.session = session;
        this.actionCode = actionCode;
    }

    public DatabaseSession getDatabaseSession() {
        return session;
    }

    public int getActionCode() {
        return actionCode;
    }
}
