/*
 * A plain holder for a sentinel provider, a host name and an array of further helpers, each kept
 * as the reference it was given.
 */
package com.alvino.sconsole5;

/** The console's connection as the studio property holds it: the provider and the host. */
public class ConnectionHelper {

    SentinelProvider provider;
    String host;
    ConnectionHelper[] others;

    public ConnectionHelper(SentinelProvider provider, String host, ConnectionHelper[] others) {
        this.provider = provider;
        this.host = host;
        this.others = others;
    }
}
