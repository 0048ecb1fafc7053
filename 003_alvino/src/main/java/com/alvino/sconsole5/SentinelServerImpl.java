/*
 * Describes the monitoring service to the studio by reading shared state at each call: host and
 * port from MonitorSessionManager, and the serial number from the shared SessionManager. Only the
 * auto-connect flag is stored here.
 */
package com.alvino.sconsole5;

import com.alvino.ifxstudio.api.monitoring.SentinelServer;

/** The monitoring service the console registered with the studio. */
public class SentinelServerImpl implements SentinelServer {

    boolean autoConnect;

    public String getHost() {
        return MonitorSessionManager.currentHost;
    }

    public String getName() {
        // Example: host db1 at port 9000 gives db1:9000, which is also the toString text.
        return MonitorSessionManager.currentHost + ":" + MonitorSessionManager.port;
    }

    /** The service's identity from its login answer; null before a login. */
    public String getSerialNumber() {
        return SessionManager.getInstance().serialNumber;
    }

    public boolean getAutoConnect() {
        return autoConnect;
    }

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    public String toString() {
        return getName();
    }
}
