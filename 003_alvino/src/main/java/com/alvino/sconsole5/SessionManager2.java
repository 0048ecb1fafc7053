/*
 * Process-wide singleton that caches one MonitorDataModel per MonitorGroup in a raw HashMap.
 * Repeated openMonitorSessions calls for the same group share one model until closeSession drops
 * it from the map.
 */
package com.alvino.sconsole5;

import com.alvino.monitor.ServerInfo;
import com.alvino.monitor_prc.MonitorGroup;

import java.util.HashMap;

/** Keeps one message model per monitor group, and opens models for a server's settings. */
public class SessionManager2 {

    private static final SessionManager2 instance = new SessionManager2();
    HashMap sessions = new HashMap();

    public static SessionManager2 getInstance() {
        return instance;
    }

    public MonitorDataModel openSession(HashMap settings, ServerInfo server) {
        return new MonitorDataModel();
    }

    public MonitorSource[] openMonitorSessions(MonitorGroup group, int count, boolean create) {
        MonitorDataModel model = (MonitorDataModel) sessions.get(group);
        if (model == null && create) {
            model = new MonitorDataModel(group.getRules(), null);
            sessions.put(group, model);
        }
        // When no model is cached and create is false, the returned array holds a single null
        // element.
        return new MonitorSource[] {model};
    }

    public void closeSession(MonitorGroup group) {
        sessions.remove(group);
    }
}
