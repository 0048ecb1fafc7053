/*
 * Reads a set of monitored values over JDBC into a ValueMap and writes them back as one table row,
 * with optional per-pool file logging. The constructor wires the connection, a plain Statement and
 * the ValueMap, and turns logging on if a marker file exists. prepareStatements builds the load
 * statements and the update statement. reload runs the load queries, fills valueStore and
 * publishes it, and executeUpdate binds every tracked name in trackedNames order and runs the
 * insert. The static trackedNames and columnTypes are shared by all instances and also drive
 * createTables. The stale and needsReload flags decide when statements are rebuilt and when
 * updates are skipped.
 */
package com.alvino.monitor_prc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashMap;
import java.util.Vector;

public class PersistentCache extends AbstractStore {
	/* 0 */private static final String sUpdateComplete;
	/* 1 */private static final String sPstClear;
	/* 2 */private static final String sColumnJvmName;
	/* 3 */private static final String sCreateTable;
	/* 4 */private static final String sTerminateTable;
	/* 5 */private static final String sBigInt;
	/* 6 */private static final String sPin;
	/* 7 */private static final String sIndexName;
	/* 8 */private static final String sIndexClause;
	/* 9 */private static final String sColumnOwnTime;
	/* 10 */private static final String sCreateIndex;
	/* 11 */private static final String sCreateSqlClause;
	/* 12 */private static final String sSelectStart;
	/* 13 */private static final String sSqlDelimeter;
	/* 14 */private static final String sLogHdrBuildUpdate;
	/* 15 */private static final String sLogSqlComplete;
	/* 16 */private static final String sVarchar;
	/* 17 */private static final String sDecimal;
	/* 18 */private static final String sInt;
	/* 19 */private static final String sLogHdrBindValue;
	/* 20 */private static final String sLogHdrStartUpdate;
	/* 21 */private static final String sLogPoolDesc;
	/* 22 */private static final String sSqlComponentCloseSql;
	/* 23 */private static final String sColumnLastLoad;
	/* 24 */private static final String sCreatePreparedStatements;
	/* 25 */private static final String sGetTimestamp;
	/* 26 */private static final String sDbInstance;
	/* 27 */private static final String sClodeCloseSql;
	/* 28 */private static final String sLogFile;
	/* 29 */private static final String sLoadCurrentData;
	/* 30 */private static final String sReconnectPool;
	/* 31 */private static final String sLogCompleteRefresh;
	/* 32 */private static final String sLogLoadedValues;
	/* 33 */private static final String sLoading;
	/* 34 */private static final String sSuccess;
	/* 35 */private static final String sLogHdrSybaseStarting;
	/* 36 */private static final String sLogHdrSybaseExecuting;
	/* 37 */private static final String sExtension;
	/* 38 */private static final String sLogFragment_1;
	/* 39 */private static final String sPstClose;
	/* 40 */private static final String sLog;

	/**
	 * Position matters in reload: index 0 is read as name/value pairs, and index 1 is run as text
	 * through the plain statement instead of its prepared copy.
	 */
	String[] loadSqls = { sLoadCurrentData, sSqlComponentCloseSql,
			sClodeCloseSql, sGetTimestamp };

	/**
	 * Used in place of loadSqls when prepareStatements finds a single source that canReconnect;
	 * loadStatements then has one entry, so reload runs only its name/value branch.
	 */
	String[] prepareSqls = { sCreatePreparedStatements };

	/**
	 * Parallel to whichever array prepareStatements chose (loadSqls or prepareSqls), so its length
	 * sets how many queries reload runs.
	 */
	PreparedStatement loadStatements[];
	/**
	 * Stays null while AppLog.updatesDisabled is set, and is nulled again by closeStatements;
	 * executeUpdate returns 0 while it is null.
	 */
	PreparedStatement updateStatement;

	/**
	 * Emptied on reconnect.
	 */
	protected HashMap cachedValues = new HashMap();

	protected HashMap defaults = new HashMap();
	/**
	 * True until a reload completes; reconnect sets it again. While true, reload marks the store
	 * pending and executeUpdate does nothing.
	 */
	boolean needsReload = true;

	/**
	 * Shared by every instance; its order fixes the update's column list, the parameter positions
	 * in executeUpdate and, reversed, the column order in createTables.
	 */
	protected static Vector trackedNames = new Vector();

	/**
	 * Maps a column name to its SQL type text; names without an entry are treated as sBigInt in
	 * both createTables and executeUpdate.
	 */
	protected static HashMap columnTypes = new HashMap();

	protected static String tableName = tableNameFor(1);

	protected HashMap pendingParams = new HashMap();

	int batchLimit = 46;
	int retryCount = 2;

	/**
	 * Receives every loaded value and is what getActiveStore hands out.
	 */
	ValueMap valueStore;

	/**
	 * Runs loadSqls[1] in reload; reconnect replaces it along with the connection.
	 */
	Statement statement;

	/**
	 * Set by a fatal recordFailure and cleared only when prepareStatements finishes, so the next
	 * reload rebuilds the statements first.
	 */
	boolean stale;

	/**
	 * Reopened in append mode and closed on every write, so no handle stays open between messages.
	 */
	static FileOutputStream logStream;
	/**
	 * Static, so once any instance finds the marker file, logging stays on for all instances.
	 */
	static boolean logEnabled = false;
	/**
	 * When non-null, only the pool whose name equals this text is logged; null means every pool.
	 */
	static String logTarget;
	/**
	 * Collects the values of one query or one update so they go out in a single writeLog call; it
	 * is reset before each use.
	 */
	StringBuffer logBuffer = new StringBuffer();

	/**
	 * 1024 * 1024 * 20 = 20,971,520 bytes; trimLogFile deletes a pool's log file once it grows
	 * past this.
	 */
	final static long maxLogBytes = 1024 * 1024L * 20L;

	public boolean isTracked(String s) {
		return trackedNames.contains(s);
	}

	public Vector getTrackedNames() {
		return trackedNames;
	}

	public PersistentCache(Connection jdbcConnection) throws Exception {

		try {
			// The connection is set before poolName is looked up, so the later steps and the error
			// log can use both.
			super.connection = jdbcConnection;
			statement = jdbcConnection.createStatement();
			storeType = 1;
			poolName = DbUtil.getPoolName(jdbcConnection);

			valueStore = new ValueMap(this);

			// fixedColumns gets the two columns that reload always fills itself; executeUpdate
			// runs only when more non-null values were bound than fixedColumns holds.
			fixedColumns.put(sColumnLastLoad, new Object());
			fixedColumns.put(sColumnOwnTime, new Object());
			DbUtil.register(this);

			File log = new File(AppLog.logDir, sLogFile);

			// logging is switched on by the presence of the log marker file
			if (logStream == null && log.exists()) {
				// The logStream == null test limits this set-up to the time before any log write
				// has happened in this JVM.
				logEnabled = true;

				new File(AppLog.logDir);

				if (log.exists()) {
					try {
						// The marker file's text becomes logTarget; if reading fails, the error is
						// ignored and logTarget stays null, so every pool is logged.
						AppLog.init();
						logTarget = AppLog.readText(log);

					} catch (Exception e) {

					}
				}

			}

			writeLog("" + this + sLogPoolDesc + poolName + sDbInstance
					+ DbUtil.describe(jdbcConnection), poolName);

		} catch (Exception e) {
			// Failures are logged under whatever poolName was reached and then rethrown, so no
			// instance is returned half-built.
			logException(e, poolName);
			throw e;
		}
	}

	public void recordFailure(ErrorEvent errorEvent, boolean fatal)
			throws SQLException {
		super.recordFailure(errorEvent, fatal);

		// Only a fatal failure marks the statements stale; non-fatal ones leave them in use.
		if (fatal) {
			stale = true;

		}
	}

	public void prepareStatements() throws SQLException {
		try {

			writeLog(sPstClear, poolName);

			// With exactly one source that canReconnect for sColumnJvmName, only prepareSqls is
			// prepared; otherwise each loadSqls entry is prepared in order.
			if (sources.size() == 1
					&& canReconnect(sColumnJvmName)) {

				loadStatements = new PreparedStatement[prepareSqls.length];

				for (int i = 0; i < prepareSqls.length; i++) {
					loadStatements[i] = connection.prepareStatement(prepareSqls[i]);
				}
			} else {
				loadStatements = new PreparedStatement[loadSqls.length];

				for (int i = 0; i < loadSqls.length; i++) {
					if (logEnabled) {
						writeLog(loadSqls[i], poolName);
					}

					loadStatements[i] = connection.prepareStatement(loadSqls[i]);

				}
			}

			// Kept across re-preparation after a failure; it is rebuilt only after closeStatements
			// has nulled it or before it was ever made.
			if (updateStatement == null) {
				prepareUpdate();
			}
			if (logEnabled) {
				writeLog(sUpdateComplete, poolName);
			}

			// Reached only if every statement was prepared; an SQLException leaves stale as it
			// was, so the next reload tries again.
			stale = false;

		} catch (SQLException ex) {
			logException(ex, poolName);
			throw ex;
		}

	}

	public void prepareUpdate() throws SQLException {
		try {
			if (!AppLog.updatesDisabled) {
				// Prepared on the connection that DbUtil returns for this store, not on the
				// connection field directly.
				updateStatement = DbUtil.getConnection(this)
						.prepareStatement(buildUpdateSql());
			}

		} catch (SQLException ex) {
			logException(ex, poolName);
			throw ex;
		}
	}

	/**
	 * Builds the update text as sSelectStart, tableName and sCreateSqlClause followed by each
	 * tracked name except sColumnJvmName. Only the first part goes through DbUtil.adaptSql; s1 is
	 * added after sSqlDelimeter unchanged.
	 */
	private String buildUpdateSql() {
		String s, s1;
		writeLog(sLogHdrBuildUpdate, poolName);
		s = sSelectStart + tableName + sCreateSqlClause;
		s1 = "";

		int colCount = 0;
		for (int i = 0; i < trackedNames.size(); i++) {
			// sColumnJvmName is the last tracked name, so skipping it leaves the columns that come
			// before it at the same positions executeUpdate binds to.
			if (sColumnJvmName.equals(trackedNames.elementAt(i))) {
				continue;
			}
			if (colCount > 0) {
				s += "";
				s1 += "";
			}

			s += trackedNames.elementAt(i);
			s1 += "";
			colCount++;
		}

		s += "";
		s1 += "";

		String ret = DbUtil.adaptSql(s);

		writeLog(ret + sSqlDelimeter + s1, poolName);

		return ret + sSqlDelimeter + s1;
	}

	/**
	 * Closes the update statement first, then each load statement, then returns the connection to
	 * DbUtil and unregisters. updateStatement is nulled last, so after an exception it keeps its
	 * old value.
	 */
	public void closeStatements() throws SQLException {
		int i = 0;
		try {
			writeLog(sPstClose, poolName);
			if (updateStatement != null) {
				updateStatement.close();
			}

			for (i = 0; i < loadStatements.length; i++) {
				if (loadStatements[i] != null) {
					loadStatements[i].close();
				}
			}

			DbUtil.release(connection);

			DbUtil.unregister(this);

			updateStatement = null;

		} catch (SQLException ex) {
			logException(ex, poolName);
			throw ex;
		}
	}

	public RowSource getActiveStore() {

		// While the ValueMap is pending, callers get null, which keeps a partly filled map out of
		// their hands.
		if (valueStore.pending) {
			return null;
		} else {
			return valueStore;
		}
	}

	public void reload() throws SQLException {
		boolean resultSetIsForMap;
		// On the first load or after reconnect, needsReload is true, so the store is marked
		// pending before any value changes.
		valueStore.pending = needsReload;
		// sColumnJvmName holds sLoading until a query finishes; if a query throws, it keeps
		// whatever status was set last.
		valueStore.set(sColumnJvmName, sLoading);

		ResultSet resultSet = null;

		// Runs before this reload writes any log lines, so an oversized log is dropped first.
		trimLogFile(poolName);

		writeLog(sLogHdrSybaseStarting, poolName);

		if (stale) {
			prepareStatements();
		}

		try {

			for (int i = 0; i < loadStatements.length; i++) {
				int j;

				logBuffer.setLength(0);

				writeLog(sLogHdrSybaseExecuting + loadSqls[i], poolName);
				// For index 1, the SQL text runs on the plain statement; each other index runs its
				// prepared statement.
				if (i == 1) {
					resultSet = statement.executeQuery(loadSqls[i]);
				} else {
					resultSet = loadStatements[i].executeQuery();
				}

				// the first query returns name/value pairs, the others one column per value
				resultSetIsForMap = i == 0;

				if (resultSetIsForMap) {
					// Each row adds one entry: the trimmed text of column 1 as the key and column
					// 2 as an Integer.
					while (resultSet.next()) {
						valueStore.set(resultSet.getString(1).trim(),
								new Integer(resultSet.getInt(2)));
						
						if (logEnabled) {
								logBuffer.append('\n').append(
										resultSet.getString(1).trim()
												+ "" + resultSet.getInt(2));
						}

					}
				}

				// Every column of every row is stored under its column name, so later rows
				// overwrite earlier ones; for example, rows giving X as 5 and then 7 leave X = 7.
				while (!resultSetIsForMap && resultSet.next()) {
					for (j = 0; j < resultSet.getMetaData().getColumnCount(); j++) {
						Object val;

						// INTEGER becomes Integer and DOUBLE becomes Double; any other type is
						// read as a String, trimmed unless it was SQL NULL, so a NULL is stored as
						// null.
						if (resultSet.getMetaData().getColumnType(j + 1) == Types.INTEGER) {
							val = new Integer(resultSet.getInt(j + 1));

						} else if (resultSet.getMetaData().getColumnType(j + 1) == Types.DOUBLE) {
							val = new Double(resultSet.getDouble(j + 1));

						} else {
							val = resultSet.getString(j + 1);
							if (!resultSet.wasNull()) {
								val = ((String) val).trim();

							}

						}

						valueStore.set(
								resultSet.getMetaData().getColumnName(j + 1),
								val);

						if (logEnabled) {
								logBuffer.append('\n'
												+ resultSet.getMetaData()
														.getColumnName(j + 1)
												+ "" + val);
						}

					}
				}

				// Marks success after each query, not only after the last one.
				valueStore.set(sColumnJvmName, sSuccess);
				resultSet.close();

				if (logEnabled) {
					writeLog(sLogLoadedValues + logBuffer, poolName);
				}
			}

			// The refresh time, its timestamp text and the pool name are written last, and publish
			// is called only after every query has succeeded.
			lastRefresh = System.currentTimeMillis();
			valueStore.set(sColumnOwnTime, new Timestamp(lastRefresh).toString());
			valueStore.set(sColumnLastLoad, poolName);
			valueStore.publish();

		} catch (SQLException ex) {
			logException(ex, poolName);
			throw ex;
		}
		writeLog(sLogCompleteRefresh, poolName);
		// Cleared only on a full success; an exception leaves it set, so executeUpdate keeps
		// returning 0.
		needsReload = false;

	}

	/**
	 * Copies each source key whose destination value is missing or null, and any key for which
	 * alwaysCopy is true. For example, src {a:1, b:2} and dest {a:9} give dest {a:9, b:2} unless
	 * alwaysCopy("a") holds.
	 */
	protected void copyMissingEntries(HashMap src, HashMap dest) {
		Object[] item;

		Object val;

		item = src.keySet().toArray();
		for (int i = 0; i < item.length; i++) {
			val = dest.get(item[i]);

			if (val == null || alwaysCopy(item[i].toString())) {

				dest.put(item[i], src.get(item[i]));
			}
		}
	}

	/**
	 * Two Integers or two Doubles give a difference clamped at zero, so Integer 3 - 5 gives 0.
	 * Anything else is cast to String and parsed without clamping, so "3" - "5" gives -2.0. Mixed
	 * types or unparsable text fall to the catch and give Integer 0.
	 */
	protected Object subtractValues(Object a, Object b) {
		if (a instanceof Integer && b instanceof Integer) {
			int aInt = ((Integer) a).intValue();
			int bInt = ((Integer) b).intValue();

			if (aInt < bInt) {
				return new Integer(0);
			} else {
				return new Integer(aInt - bInt);
			}

		} else if (a instanceof Double && b instanceof Double) {
			double aDouble = ((Double) a).doubleValue();
			double bDouble = ((Double) b).doubleValue();

			if (aDouble < bDouble) {
				return new Double(0);
			} else {
				return new Double(aDouble - bDouble);
			}

		} else {
			try {
				String aString = (String) a;
				String bString = (String) b;

				double differenceD = Double.parseDouble(aString)
						- Double.parseDouble(bString);
				return new Double(differenceD);
			} catch (Exception ex) {

				return new Integer(0);
			}
		}
	}

	/**
	 * Parses toString(), so Integer 4 becomes 4.0; null or unparsable values become 0.
	 */
	private double toDouble(Object obj) {
		if (obj == null) {
			return 0d;
		}

		try {
			return Double.parseDouble(obj.toString());
		} catch (Exception ex) {
			return 0d;
		}
	}

	public int executeUpdate() throws SQLException {
		Vector strBatch = new Vector();

		int index, k;
		boolean isNumber;
		isNumber = needsReload;

		// Nothing is bound or executed before a full reload, while the store is pending, or when
		// there is no update statement.
		if (isNumber || valueStore.pending
				|| updateStatement == null) {
			return 0;
		}

		if (logEnabled) {
			writeLog(sLogHdrStartUpdate, poolName);
		}

		try {
			updateStatement.clearParameters();
			logBuffer.setLength(0);
			index = 0;

			// Parameter i + 1 is the name's position in trackedNames; this matches the column list
			// in buildUpdateSql because the one skipped name, sColumnJvmName, comes last.
			for (int i = 0; i < trackedNames.size(); i++) {
				if (sColumnJvmName.equals(trackedNames.elementAt(i))) {
					continue;
				}

				Object val;

				// Columns that includesColumn rejects are bound as NULL, just like values that are
				// missing.
				if (includesColumn(trackedNames.elementAt(i).toString())) {

					val = valueStore.get(trackedNames
							.elementAt(i).toString());
					if (logEnabled && val != null) logBuffer
							.append('\n'
									+ trackedNames.elementAt(i)
											.toString()
									+ "" + val);

				} else {
					val = null;
				}
				if (val == null) {
					// pick the SQL type for setNull from the column definition

					String type = (String) (columnTypes.get(trackedNames
							.elementAt(i).toString()));

					// The type text is matched by substring in a fixed order (sInt, then sVarchar,
					// then sDecimal, then anything else), and an unknown column is treated as
					// sBigInt.
					if (type == null) {
						type = sBigInt;
					}

					if (type.indexOf(sInt) > -1) {
						updateStatement.setNull((i + 1), Types.DECIMAL);
					} else if (type.indexOf(sVarchar) > -1) {
						updateStatement.setNull((i + 1), Types.CHAR);
					} else if (type.indexOf(sDecimal) > -1) {
						updateStatement.setNull((i + 1), Types.TIMESTAMP);
					} else {
						updateStatement.setNull((i + 1), Types.INTEGER);
					}
					// NULL parameters skip the index increment, so index counts only non-null
					// values.
					continue;
				} else if (val instanceof Integer) {
					updateStatement.setInt((i + 1), ((Integer) val).intValue());
				} else if (val instanceof Double) {
					updateStatement.setDouble((i + 1),
							((Double) val).doubleValue());
				} else {
					updateStatement.setString((i + 1), val.toString());
				}

				index++;

			}
			k = index;

			// If fixedColumns holds only the two constructor entries and those are the only
			// non-null values, then 2 > 2 fails and nothing is executed.
			if (k > fixedColumns.size()) {
				updateStatement.execute();
			}

			if (logEnabled) {
				writeLog(sLogHdrBindValue + logBuffer, poolName);

				writeLog(sLogSqlComplete, poolName);
			}

		} catch (SQLException ex) {
			logException(ex, poolName);
			throw ex;
		}
		// Returns the count of non-null values even when the statement was not executed.
		return k;
	}

	public static void createTables(Statement statement) throws SQLException {
		String defaultType = sBigInt;
		String option = "";

		// The sIndexClause option is added only when DbUtil is not in its native dialect.
		if (!DbUtil.nativeDialect) {
			option = sIndexClause;
		}

		String stmtText = sCreateTable + option + sPin + tableName + "";

		// Walks trackedNames backwards, so the table's columns are in reverse list order. Each
		// column adds its name, a space, its type (sBigInt when untyped) and sTerminateTable.
		for (int i = trackedNames.size() - 1; i >= 0; i--) {
			Object val;
			if ((sColumnJvmName.equals(trackedNames.elementAt(i)))) {
				continue;
			}

			stmtText += trackedNames.elementAt(i) + " ";

			val = columnTypes.get(trackedNames.elementAt(i));
			val = val != null ? columnTypes.get(trackedNames.elementAt(i))
					: defaultType;

			stmtText += val;

			stmtText += sTerminateTable;
		}

		// Cuts the last two characters off the column text before the closing part is added.
		stmtText = stmtText.substring(0, stmtText.length() - 2);

		stmtText += "";

		AppLog.log(stmtText);

		DbUtil.execute(statement, stmtText);

		// The index name is built from the first three characters of tableName, so tableName must
		// be at least three characters long.
		stmtText = sCreateIndex + tableName.substring(0, 3)
				+ sIndexName + tableName + ""
				+ sColumnOwnTime + "";

		DbUtil.execute(statement, stmtText);

	}

	public void reconnect(SecureConfig secureConfig) throws SQLException {
		try {
			writeLog(sReconnectPool, poolName);
			// Opens a new connection and statement and clears cachedValues; setting needsReload
			// pauses executeUpdate until the next full reload.
			connection = DbUtil.connect(secureConfig);
			statement = connection.createStatement();
			cachedValues.clear();
			needsReload = true;
		} catch (SQLException ex) {
			logException(ex, poolName);
			throw ex;
		}
	}

	/**
	 * Static and synchronized so writes from several instances don't interleave. A line holds a
	 * timestamp, the pool name, sLogFragment_1 and the message, and goes to the file named pc +
	 * sExtension in AppLog.logDir.
	 */
	public static synchronized void writeLog(String logMsg, String pc) {
		if (!logEnabled) {
			return;
		}

		if (logTarget != null && !logTarget.equals(pc)) {
			return;
		}

		try {
			File logFile = new File(AppLog.logDir, pc + sExtension);

			logStream = new FileOutputStream(logFile.getAbsolutePath(), true);
			// getBytes uses the platform's default charset.
			byte[] dataToWrite = ("" + new Timestamp(System
					.currentTimeMillis())
					+ "" + pc + sLogFragment_1 + logMsg + '\n')
					.getBytes();
			logStream.write(dataToWrite);
			logStream.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Writes a header line and then the stack trace through a PrintWriter over the same stream;
	 * the flush must come before close so the trace reaches the file. Every exception here is
	 * swallowed.
	 */
	public static synchronized void logException(Exception pEx, String pc) {
		if (!logEnabled) {
			return;
		}

		if (logTarget != null && !logTarget.equals(pc)) {
			return;
		}

		try {
			File logFile = new File(AppLog.logDir, pc + sExtension);

			logStream = new FileOutputStream(logFile.getAbsolutePath(), true);
			String dataToWrite = ""
					+ new Timestamp(System.currentTimeMillis()) + sLogFragment_1 + pc
					+ sLog;

			logStream.write(dataToWrite.getBytes());

			PrintWriter writeOut = new PrintWriter(logStream);

			pEx.printStackTrace(writeOut);

			writeOut.flush();
			logStream.close();
		} catch (Exception exx) {
		}
	}

	/**
	 * Called at the start of each reload; an oversized file is deleted rather than truncated. A
	 * missing file has length 0 and is left alone.
	 */
	static void trimLogFile(String pc) {
		if (!logEnabled) {
			return;
		}

		if (logTarget != null && !logTarget.equals(pc)) {
			return;
		}

		try {
			File logFile;

			logFile = new File(AppLog.logDir, pc + sExtension);

			long logLength = logFile.length();

			if (logLength > maxLogBytes) {
				logFile.delete();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Strings of length 0 or of two or more characters come back unchanged as arrays; only a
	 * single character is XORed with 52.
	 */
	private static final char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length >= 2 || chars.length == 0) {
			return chars;
		}
		chars[0] = (char) (52 ^ chars[0]);
		return chars;
	}

	/**
	 * XORs each character with a key picked by position modulo 5; for example, position 7 uses 7 %
	 * 5 = 2, which is key 89. The result is interned.
	 */
	private static final String decodeString(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int k;
			switch (i % 5) {
			case 0:
				k = 87;
				break;
			case 1:
				k = 96;
				break;
			case 2:
				k = 89;
				break;
			case 3:
				k = 65;
				break;
			default:
				k = 52;
			}
			chars[i] = (char) (chars[i] ^ k);
		}
		return new String(chars).intern();
	}

	private void emptyHookOne() {

	}

	private void emptyHookTwo() {

	}

	static {
		// The trackedNames and columnTypes initializers come earlier in the class, so both
		// collections already exist when this block fills them.
		sUpdateComplete = decodeString(decodeChars(""));

		sPstClear = decodeString(decodeChars(""));

		sColumnJvmName = decodeString(decodeChars(""));

		sCreateTable = decodeString(decodeChars(""));

		sTerminateTable = decodeString(decodeChars(""));

		sBigInt = decodeString(decodeChars(""));

		sPin = decodeString(decodeChars(""));

		sIndexName = decodeString(decodeChars(""));

		sIndexClause = decodeString(decodeChars(""));

		sColumnOwnTime = decodeString(decodeChars(""));

		sCreateIndex = decodeString(decodeChars(""));

		sCreateSqlClause = decodeString(decodeChars(""));

		sSelectStart = decodeString(decodeChars(""));

		sSqlDelimeter = decodeString(decodeChars(""));

		sLogHdrBuildUpdate = decodeString(decodeChars(""));

		sLogSqlComplete = decodeString(decodeChars(""));

		sVarchar = decodeString(decodeChars(""));

		sDecimal = decodeString(decodeChars(""));

		sInt = decodeString(decodeChars(""));

		sLogHdrBindValue = decodeString(decodeChars(""));

		sLogHdrStartUpdate = decodeString(decodeChars(""));

		sLogPoolDesc = decodeString(decodeChars(""));

		sSqlComponentCloseSql = decodeString(decodeChars(""));

		sColumnLastLoad = decodeString(decodeChars(""));

		sCreatePreparedStatements = decodeString(decodeChars(""));

		sGetTimestamp = decodeString(decodeChars(""));

		sDbInstance = decodeString(decodeChars(""));

		sClodeCloseSql = decodeString(decodeChars(""));

		sLogFile = decodeString(decodeChars(""));

		sLoadCurrentData = decodeString(decodeChars(""));

		sReconnectPool = decodeString(decodeChars(""));

		sLogCompleteRefresh = decodeString(decodeChars(""));

		sLogLoadedValues = decodeString(decodeChars(""));

		sLoading = decodeString(decodeChars(""));

		sSuccess = decodeString(decodeChars(""));

		sLogHdrSybaseStarting = decodeString(decodeChars(""));

		sLogHdrSybaseExecuting = decodeString(decodeChars(""));

		sExtension = decodeString(decodeChars(""));

		sLogFragment_1 = decodeString(decodeChars(""));

		sPstClose = decodeString(decodeChars(""));

		sLog = decodeString(decodeChars(""));

		// Each add sets the next parameter position; 55 entries come first, then sColumnOwnTime,
		// sColumnLastLoad and sColumnJvmName, which makes 58 names in all.
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(decodeString(decodeChars("")));
		trackedNames.add(sColumnOwnTime);
		trackedNames.add(sColumnLastLoad);
		// Adding sColumnJvmName last keeps the skip in executeUpdate and buildUpdateSql from
		// shifting any other column's position.
		trackedNames.add(sColumnJvmName);

		// Only the names listed here get their own type; the rest fall back to sBigInt.
		columnTypes.put(decodeString(decodeChars("")), decodeString(decodeChars("")));
		columnTypes.put(decodeString(decodeChars("")), decodeString(decodeChars("")));
		columnTypes.put(decodeString(decodeChars("")), decodeString(decodeChars("")));
		columnTypes.put(decodeString(decodeChars("")), decodeString(decodeChars("")));
		columnTypes.put(decodeString(decodeChars("")), decodeString(decodeChars("")));
		columnTypes.put(decodeString(decodeChars("")), decodeString(decodeChars("")));
		columnTypes.put(decodeString(decodeChars("")), decodeString(decodeChars("")));
		columnTypes.put(decodeString(decodeChars("")), decodeString(decodeChars("")));
		columnTypes.put(decodeString(decodeChars("")), decodeString(decodeChars("")));
		columnTypes.put(decodeString(decodeChars("")), decodeString(decodeChars("")));
		columnTypes.put(decodeString(decodeChars("")), decodeString(decodeChars("")));
		columnTypes.put(sColumnLastLoad, decodeString(decodeChars("")));
		columnTypes.put(sColumnOwnTime, decodeString(decodeChars("")));
	}

	public void execute() throws SQLException {
		// If reload throws, executeUpdate is never reached, so no row is written from a partial
		// load.
		reload();
		executeUpdate();
	}
}
