package com.alvino.sconsole5;

import com.alvino.monitor_prc.MonitorRecord;

/** Saves a record once the local service is started. */
public class RecordSaveTask implements Runnable {

    MonitorSessionManager manager;
    MonitorRecord record;

    public RecordSaveTask(MonitorSessionManager manager, MonitorRecord record) {
        this.manager = manager;
        this.record = record;
    }

    public void run() {
        try {
            manager.saveRecord(record);
        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
    }
}
