/*
 * Receives every connection event, and may throw to stop a disconnect request.
 */
package com.alvino.ifxstudio.api.db;

/**
 * Told of connections made and closed; may veto a disconnect.
 */
public interface ConnectionListener {

    void connectionActionPerformed(ConnectionEvent event) throws DisconnectVetoException;
}
