package com.alvino.monitor_prc;

/** The channel a console connection entry (ConnectionEntry) is bound to. */
public interface MonitorChannel {
}
