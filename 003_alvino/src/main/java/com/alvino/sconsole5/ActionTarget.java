package com.alvino.sconsole5;

import com.alvino.monitor_prc.MonitorRecord;

/** A document that shows a monitor record. */
public interface ActionTarget {

    MonitorRecord getRecord();

    void reload();
}
