/*
 * notify is called per match with the group, target, key and value. The other calls track dirty
 * and failed states and flush.
 */
package com.alvino.monitor_prc;

/**
 * Receives the matches a MonitorGroup finds while it applies its rules.
 */
public interface Listener {
	void setDirty(boolean dirty);

	boolean isActive();

	void flush() throws Exception;

	void setFailed(boolean failed);

	void notify(String group, String target, String key, Object value) throws Exception;
}
