/*
 * Runnable that calls the provider's connect once, and only when it was built with connect true.
 * Any exception is printed to standard error instead of propagating, so the thread running it
 * carries on.
 */
package com.alvino.sconsole5;

/** Connects to the registered service at start when it is to connect automatically. */
public class StartupTask implements Runnable {

    SentinelProvider provider;
    boolean connect;

    public StartupTask(SentinelProvider provider, boolean connect) {
        this.provider = provider;
        this.connect = connect;
    }

    public void run() {
        if (!connect)
            return;
        try {
            provider.connect();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
