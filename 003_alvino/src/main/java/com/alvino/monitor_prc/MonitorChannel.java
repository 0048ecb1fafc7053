package com.alvino.monitor_prc;

/** The channel a console's connection entry, a ConnectionEntry, is bound to. */
public interface MonitorChannel {
}
