/*
 * Holds one target's timeout and recipient; AppLog.getEntry finds it by target name in its entries
 * map.
 */
package com.alvino.monitor_prc;

/**
 * The alert settings of one monitored target: how long a match may stay unseen, who is told.
 */
public class CacheEntry {
	int timeout;
	String recipient;

	public CacheEntry(int timeout, String recipient) {
		this.timeout = timeout;
		this.recipient = recipient;
	}

	public int getTimeout() {
		return timeout;
	}

	public String getRecipient() {
		return recipient;
	}
}
