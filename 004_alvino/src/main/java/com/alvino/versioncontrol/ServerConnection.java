/*
 * A contract for checking a server link, opening it, and running SQL that returns an
 * ExecutionResult.
 */
package com.alvino.versioncontrol;

import com.alvino.sentinel.ExecutionResult;

/**
 * The link to a monitoring server that runs SQL for version control.
 */
public interface ServerConnection {

	boolean isConnected();

	void connect() throws Exception;

	ExecutionResult execute(String sql) throws Exception;
}
