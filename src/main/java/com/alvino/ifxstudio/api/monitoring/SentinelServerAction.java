/*
 * An immutable event holding an action code and the server it concerns; SentinelManager.fireEvent
 * hands it to each listener.
 */
package com.alvino.ifxstudio.api.monitoring;

/**
 * A monitoring service was added or deleted.
 */
public class SentinelServerAction {

    public static final int NEW_SERVER_ADDED = 1;
    public static final int SERVER_DELETED = 2;

    /**
     * The code is not checked against the two constants, so any int is kept as given.
     */
    private final int actionCode;
    private final SentinelServer server;

    public SentinelServerAction(int actionCode, SentinelServer server) {
        this.actionCode = actionCode;
        this.server = server;
    }

    public int getActionCode() {
        return actionCode;
    }

    public SentinelServer getSentinelServer() {
        return server;
    }
}
