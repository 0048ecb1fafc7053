/*
 * Static helpers every store shares: a synchronized registry of running stores, the choice of
 * connection that receives history rows, and questions about the monitored server. getConnection
 * and release go together. History rows go to historyConnection when it is set, and release never
 * closes that shared connection, only a store's own.
 */
package com.alvino.monitor_prc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * The service's connections: the stores that run, the history database they write to,
 * and what the code asks of a database connection.
 */
public class DbUtil {
	public static boolean nativeDialect;
	public static boolean omitOption;
	public static boolean legacyMode;
	/** Where the history tables are written; the store's own connection when null. */
	public static Connection historyConnection;
	/**
	 * Guarded by the class lock through the synchronized methods; isActive is true while any store
	 * is registered.
	 */
	static Vector stores = new Vector();

	public static synchronized void register(AbstractStore store) {
		stores.add(store);
	}

	public static synchronized void unregister(AbstractStore store) {
		stores.remove(store);
	}

	public static synchronized boolean isActive() {
		return !stores.isEmpty();
	}

	public static Connection getConnection(AbstractStore store) {
		return historyConnection != null ? historyConnection : store.connection;
	}

	public static void release(Connection connection) throws SQLException {
		if (connection != null && connection != historyConnection) {
			connection.close();
		}
	}

	/** Opens the connection the settings name: url, user, password. */
	public static Connection connect(SecureConfig config) throws SQLException {
		return DriverManager.getConnection((String) config.get("url"), (String) config.get("user"),
				(String) config.get("password"));
	}

	/**
	 * The reconnect flag changes nothing; this opens a new connection the same way as
	 * connect(config).
	 */
	public static Connection connect(SecureConfig config, boolean reconnect) throws SQLException {
		return connect(config);
	}

	public static String getPoolName(Connection connection) throws SQLException {
		return connection.getCatalog();
	}

	public static String describe(Connection connection) throws SQLException {
		DatabaseMetaData md = connection.getMetaData();
		return md.getDatabaseProductName() + " " + md.getDatabaseProductVersion();
	}

	public static String getSourceId(Connection connection) {
		try {
			// For example, user u on catalog db gives "u@db". Any SQLException yields null.
			return connection.getMetaData().getUserName() + "@" + connection.getCatalog();
		} catch (SQLException e) {
			return null;
		}
	}

	public static String getConnectionInfo(Connection connection) throws SQLException {
		return connection.getMetaData().getURL();
	}

	/** Whether the monitored database is another than Informix (the H2 stand-in is): its other statements. */
	public static boolean isAlternate(Connection connection) {
		try {
			// Lowercasing makes the match case-blind. A metadata error returns false, so the
			// server is then treated as Informix.
			return connection.getMetaData().getDatabaseProductName().toLowerCase().indexOf("informix") < 0;
		} catch (SQLException e) {
			return false;
		}
	}

	/** Whether the server has the newer statement catalog: Informix from version 11. */
	public static boolean hasExtendedQuery(Connection connection) {
		try {
			// A major version of 10 gives false, while 11 or 12 gives true. Any other product
			// always gives false.
			return !isAlternate(connection) && connection.getMetaData().getDatabaseMajorVersion() >= 11;
		} catch (SQLException e) {
			return false;
		}
	}

	/** Whether the server reads statements a block of rows at a time (SELECT FIRST n): Informix does. */
	public static boolean hasBlockQuery(Connection connection) {
		return !isAlternate(connection);
	}

	public static String adaptSql(String sql) {
		return sql;
	}

	/** The template with its first occurrence of the token replaced by the value. */
	public static String substitute(String template, String token, String value) {
		int at = template.indexOf(token);
		// Only the first occurrence changes: substitute("a ? b ?", "?", "1") gives "a 1 b ?". A
		// template without the token comes back unchanged.
		return at < 0 ? template : template.substring(0, at) + value + template.substring(at + token.length());
	}

	public static void execute(Statement statement, String sql) throws SQLException {
		// The statement is logged before it runs, so one that throws still appears in the log.
		AppLog.log(sql);
		statement.execute(sql);
	}
}
