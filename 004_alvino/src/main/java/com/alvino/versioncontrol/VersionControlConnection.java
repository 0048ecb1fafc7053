/*
 * Adapts a named ServerRegistry connection to the BaseConnection statement interface. The
 * constructor resolves a display name for error messages and falls back to the connection name
 * when the server lookup fails. Each execute method first calls checkConnection, which lazily
 * fetches and connects the ServerConnection. Failures that are not SQLExceptions are rethrown as
 * SQLException. The executeResults variants wrap the ExecutionResult in a ResultSetAdapter.
 * release, commit and rollback have empty bodies, so calling them has no effect.
 */
package com.alvino.versioncontrol;

import com.alvino.ifxstudio.api.db.ParsedStatement;
import com.alvino.ifxstudio.api.monitoring.SentinelServer;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.versioncontrol.ServerConnection;
import com.alvino.monitor.ServerRegistry;
import com.alvino.sentinel.ExecutionResult;
import com.alvino.sentinel.versioncontrol.repository.ResultSetAdapter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;

public class VersionControlConnection extends BaseConnection {
	ServerConnection connection;
	String connectionName;
	SentinelServer server;
	/**
	 * Server name used in error messages; it equals connectionName when the lookup threw.
	 */
	String displayName;

	private static final String[] STRINGS = { decode(""), decode("") };

	// Strings are stored XOR-encoded with a repeating five-value key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 106;
				break;
			case 1:
				key = 127;
				break;
			case 2:
				key = 25;
				break;
			case 3:
				key = 34;
				break;
			default:
				key = 83;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public VersionControlConnection(ConnectionInfo connectionInfo) {
		// The base class is built with null, and the connection info is assigned straight
		// afterwards.
		super(null);
		super.connectionInfo = connectionInfo;
		this.connectionName = connectionInfo.getConnectionName();

		try {
			// Any exception, including the NullPointerException from getName when getServer
			// returns null, falls through to the connectionName fallback.
			server = ServerRegistry.getInstance().getServer(connectionName);
			displayName = server.getName();
		} catch (Exception e) {
			displayName = connectionName;
		}
	}

	/**
	 * displayName is the only format argument, so it fills any {0} placeholder in
	 * Messages.MESSAGE_FORMAT.
	 */
	private String buildErrorMessage() {
		String message = Messages.MESSAGE_FORMAT;

		MessageFormat format = new MessageFormat(message);
		String errorMessage = format.format(new String[] { displayName });
		return errorMessage;
	}

	@Override
	public void release() {
	}

	@Override
	public void checkConnection() throws SQLException {
		// The connection is fetched once and cached; a null result stays null, so the lookup is
		// retried on the next call.
		if (connection == null) {
			connection = ServerRegistry.getConnection(connectionName);
		}
		if (connection == null) {
			// The message joins STRINGS[1], connectionName and STRINGS[0] in that order.
			throw new SQLException(STRINGS[1] + connectionName
					+ STRINGS[0]);
		}
		// Connects only when disconnected; a failed connect keeps only its message, not its type
		// or stack trace.
		if (!connection.isConnected())
			try {
				connection.connect();
			} catch (Exception e) {
				throw new SQLException(e.getMessage());
			}
	}

	@Override
	public void commit() throws SQLException {
	}

	@Override
	public void rollback() throws SQLException {
	}

	@Override
	public void executeImmediate(ParsedStatement stmt) throws SQLException {
		checkConnection();
		// Checked again because checkConnection can return without the connection being live; the
		// empty second argument is the SQLState.
		if (!connection.isConnected()) {
			throw new SQLException(buildErrorMessage(), "");
		}
		try {
			connection.execute(stmt.getText());
		} catch (SQLException e) {
			// SQLExceptions pass through unchanged; any other exception becomes an SQLException
			// with the same message and an empty SQLState.
			throw e;
		} catch (Exception e) {
			throw new SQLException(e.getMessage(), "");
		}
	}

	@Override
	public String getConnectionName() {
		return connectionName;
	}

	@Override
	public void executeImmediate(String sql) throws SQLException {
		checkConnection();
		if (!connection.isConnected()) {
			throw new SQLException(buildErrorMessage(), "");
		}
		try {
			connection.execute(sql);

		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new SQLException(e.getMessage(), "");
		}
	}

	@Override
	public ResultSet executeResults(ParsedStatement stmt) throws SQLException {
		checkConnection();
		ExecutionResult results = null;
		if (!connection.isConnected()) {
			throw new SQLException(buildErrorMessage(), "");
		}
		try {
			results = connection.execute(stmt.getText());
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new SQLException(e.getMessage(), "");
		}
		// The adapter gets whatever execute returned, together with the statement text.
		ResultSet rs = new ResultSetAdapter(results, stmt.getText());
		return rs;
	}

	@Override
	public ResultSet executeResults(String sql) throws SQLException {
		checkConnection();
		ExecutionResult results = null;
		if (!connection.isConnected()) {
			throw new SQLException(buildErrorMessage(), "");
		}
		try {
			results = connection.execute(sql);
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage(), "");
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			throw new SQLException(
					ServerStudioUtils.SERVER_STUDIO_OUT_OF_MEMORY_ERROR, "");
		}
		ResultSet rs = new ResultSetAdapter(results, sql);
		return rs;
	}
}
