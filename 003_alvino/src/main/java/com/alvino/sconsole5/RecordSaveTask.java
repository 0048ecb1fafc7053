/*
 * Asks CacheNode.confirmStartService first and saves the monitor_prc record through the manager
 * only when that returns true. An exception from either step goes to ErrorReporter instead of out
 * of run.
 */
package com.alvino.sconsole5;

import com.alvino.monitor_prc.MonitorRecord;

/** Starts the local service when the user lets it, then saves the record. */
public class RecordSaveTask implements Runnable {

    MonitorSessionManager manager;
    MonitorRecord record;

    public RecordSaveTask(MonitorSessionManager manager, MonitorRecord record) {
        this.manager = manager;
        this.record = record;
    }

    public void run() {
        try {
            if (CacheNode.confirmStartService())
                manager.saveRecord(record);
        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
    }
}
