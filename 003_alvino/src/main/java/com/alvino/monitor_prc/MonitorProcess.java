package com.alvino.monitor_prc;

/** A process the service runs and watches: the base of the telnet monitor process. */
public class MonitorProcess {
}
