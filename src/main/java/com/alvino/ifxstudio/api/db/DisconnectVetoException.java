/*
 * A checked exception a listener throws to keep a session open; ConnectionManager.disconnect shows
 * its message and returns false.
 */
package com.alvino.ifxstudio.api.db;

/**
 * Thrown by a connection listener that does not let the session be disconnected; the
 * message says why.
 */
public class DisconnectVetoException extends Exception {

    public DisconnectVetoException(Object source, String message, ConnectionEvent event) {
        super(message);
    }
}
