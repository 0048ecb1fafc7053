/*
 * One method taking each status update; MonitorService implements it by storing and logging it.
 */
package com.alvino.monitor_prc;

/**
 * Receives the status the service reports (code, text, level).
 */
public interface StatusReporter {
	void send(int code, String text, int level);
}
