package com.alvino.sconsole5;

/** A view a message model tells of each record it takes. */
public interface ReportPanel {

    void recordAdded(MonitorRecord record);
}
