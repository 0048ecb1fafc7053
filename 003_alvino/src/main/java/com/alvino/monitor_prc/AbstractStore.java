/*
 * Base of a store: subclasses prepare and close their statements and run execute, while the shared
 * filters here decide which columns and rows go through. A column passes when sources is empty,
 * when sources names it, or when fixedColumns holds it. The other checks build on that one.
 */
package com.alvino.monitor_prc;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

/**
 * A collector of the service: reads statistics from its database and writes them
 * to its history table (one table for each kind of store).
 */
public abstract class AbstractStore {
	public Connection connection;
	public int storeType;
	public String sourceId;
	public String poolName;
	public String connectionInfo;
	protected HashMap fixedColumns = new HashMap();
	protected HashMap keyFields = new HashMap();
	/** The names the monitors of this store watch; empty means all. */
	public Vector sources = new Vector();
	public long lastRefresh;
	public long elapsed;
	public ErrorEvent failure;

	public abstract void prepareStatements() throws SQLException;

	public abstract void closeStatements() throws SQLException;

	/** One run: read the statistics and write them to the history table. */
	public abstract void execute() throws Exception;

	public void recordFailure(ErrorEvent event, boolean fatal) throws SQLException {
		failure = event;
	}

	/** The history table of a kind of store: 1 cache values, 2 records, 4 statements. */
	public static String tableNameFor(int kind) {
		// Any kind other than 1 or 2, such as 0 or 3, maps to mon_statements.
		return kind == 1 ? "mon_cache" : kind == 2 ? "mon_records" : "mon_statements";
	}

	public boolean acceptsRow(String key) {
		return true;
	}

	public boolean acceptsColumn(String name) {
		return sources.isEmpty() || sources.contains(name) || fixedColumns.containsKey(name);
	}

	public boolean includesColumn(String name) {
		return acceptsColumn(name);
	}

	public boolean isFieldEnabled(String name) {
		// Key fields pass even when sources would filter the column out.
		return acceptsColumn(name) || keyFields.containsKey(name);
	}

	public boolean shouldStore(String key) {
		return acceptsRow(key);
	}

	public boolean canReconnect(String name) {
		// Unlike acceptsColumn, an empty sources list allows no name here.
		return sources.contains(name);
	}

	public boolean alwaysCopy(String name) {
		return fixedColumns.containsKey(name);
	}

	public int indexOfRef(Vector refs, String name) {
		// Linear search by name: among duplicates the first match wins, and -1 means the name is
		// absent.
		for (int i = 0; i < refs.size(); i++) {
			if (((ColumnRef) refs.elementAt(i)).name.equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/** The kind of store: only a cache of values (1) logs the matches of its rules. */
	public int getCount() {
		return storeType;
	}
}
