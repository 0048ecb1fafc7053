/*
 * An immutable holder of one connection name, set once in the constructor and read through
 * getConnectionName.
 */
package com.alvino.versioncontrol;

/**
 * Names the connection (the monitoring server) that version control uses.
 */
public class ConnectionInfo {

	private final String connectionName;

	public ConnectionInfo(String connectionName) {
		this.connectionName = connectionName;
	}

	public String getConnectionName() {
		return connectionName;
	}
}
