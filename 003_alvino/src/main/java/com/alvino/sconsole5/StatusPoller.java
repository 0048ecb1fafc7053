/*
 * Holds one stopped flag that starts false and is read and written through isStopped and
 * setStopped.
 */
package com.alvino.sconsole5;

/** Whether the console's watch of the service is stopped. */
public class StatusPoller {

    boolean stopped;

    public StatusPoller(SentinelProvider provider) {
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }
}
