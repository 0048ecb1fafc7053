/*
 * A connection contract: set a keyed property, and disconnect.
 */
package com.alvino.shell;

/**
 * A shell connection that the monitor closes at shutdown (monitor.ShutdownRunnable).
 */
public interface ShellConnection {

	void setProperty(Object key, Object value);

	void disconnect();
}
