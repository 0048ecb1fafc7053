/*
 * Factory for monitoring server connections, built from a host, a port and an untyped parameter
 * map that may hold the autoConnect flag.
 */
package com.alvino.ifxstudio.api.monitoring;

import java.util.HashMap;

/**
 * Makes connections to monitoring services.
 */
public interface SentinelConnectionProvider {

    /** Key of the connection parameters: Boolean, connect at start. */
    String PROPERTY_AUTOCONNECT = "autoConnect";

    SentinelServer createNewSentinelServer(String host, int port, HashMap parameters) throws Exception;

    String getDescription();
}
