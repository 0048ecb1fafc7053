package com.alvino.monitor_prc;

/** A channel of a monitor: the type MonitorHolder keeps its channels in. */
public interface Channel {
}
