/*
 * An abstract base for the connections that version control runs SQL on. Subclasses supply the
 * connection check, commit, rollback, release and execution, taking each statement either parsed
 * or as raw text.
 */
package com.alvino.versioncontrol;

import com.alvino.ifxstudio.api.db.ParsedStatement;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A connection that version control runs its SQL on.
 */
public abstract class BaseConnection {

	protected ConnectionInfo connectionInfo;

	protected BaseConnection(ConnectionInfo connectionInfo) {
		this.connectionInfo = connectionInfo;
	}

	public abstract void release();

	public abstract void checkConnection() throws SQLException;

	public abstract void commit() throws SQLException;

	public abstract void rollback() throws SQLException;

	public abstract String getConnectionName();

	/**
	 * The executeImmediate forms return nothing, while the executeResults forms return a JDBC
	 * ResultSet.
	 */
	public abstract void executeImmediate(ParsedStatement stmt) throws SQLException;

	public abstract void executeImmediate(String sql) throws SQLException;

	public abstract ResultSet executeResults(ParsedStatement stmt) throws SQLException;

	public abstract ResultSet executeResults(String sql) throws SQLException;
}
