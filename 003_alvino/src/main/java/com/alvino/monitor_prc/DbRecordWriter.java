/*
 * Gathers rows from per-source queries on a JDBC connection into a RowBuffer, then writes each
 * buffered row into one table through a single prepared INSERT. Callers first register reference
 * names with counts through addReference and removeReference; prepareStatements groups the sorted
 * primary references by key into quoted value lists and wraps each list into query text. flushRows
 * runs those queries in the order prepareStatements recorded and stores every result column under
 * a source-plus-serial key, and executeBatch binds each stored row to the insert parameters in
 * columnNames order. Column names, their SQL definitions and the table name are static and shared
 * by every instance; createTables builds the table from the same definitions. Most methods read
 * Config.flowFlag and take a shorter path when it is nonzero.
 */
package com.alvino.monitor_prc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Store of type 2 whose buffered rows come from queries on its own connection and leave through
 * one insert statement.
 */
public class DbRecordWriter extends AbstractStore {

    /**
     * Selectors for the reference lists: when flowFlag is zero, a type or mode of 2 picks
     * secondary_list and any other value picks primary_list.
     */
    public  final static int MODE_NONE = 0;
    public  final static int MODE_PRIMARY = 1;
    public  final static int MODE_SECONDARY = 2;

    /**
     * Property name looked up in AppLog's properties by the constructor to decide remapColumn.
     */
    public static String CONFIG_FLAG;

    /**
     * Shared by all instances; the position of a name here is its insert parameter index minus one
     * in executeBatch.
     */
    static Vector columnNames;
    /**
     * SQL type text for the columns that need one; executeBatch and createTables fall back to
     * strings[6] for every other column.
     */
    static HashMap columnDefinitions;
    static String tableName;

    /**
     * Table of decoded text, built once at class load and referred to by index throughout the
     * class.
     */
    private static String[] strings =
    new String[] {    decipher(prepareChars("")),
                      decipher(prepareChars("")),
                      decipher(prepareChars("")),
                      decipher(prepareChars("")),
                      decipher(prepareChars("")),
                      decipher(prepareChars("")),
                      decipher(prepareChars("")),
                      decipher(prepareChars("")),
                      decipher(prepareChars("")),
                      decipher(prepareChars("")),
                      decipher(prepareChars("")),
                      decipher(prepareChars("")),
                      decipher(prepareChars("")),
                      decipher(prepareChars("")),
                      decipher(prepareChars("")),
                      decipher(prepareChars("")),
                      decipher(prepareChars("")),
                      decipher(prepareChars("")),
                      decipher(prepareChars("")),
                      decipher(prepareChars("")),
                      decipher(prepareChars("")),
                      decipher(prepareChars("")),
                      decipher(prepareChars("")),
                      decipher(prepareChars("")),
                      decipher(prepareChars("")),
                      decipher(prepareChars("")),
                      decipher(prepareChars("")),
                      decipher(prepareChars("")),
                      decipher(prepareChars("")),
                      decipher(prepareChars("")),
                      decipher(prepareChars("")),
                      decipher(prepareChars("")),
                      decipher(prepareChars("")),
                      decipher(prepareChars("")),
                      decipher(prepareChars("")),
                      decipher(prepareChars("")),
                      decipher(prepareChars("")),
                      decipher(prepareChars("")),
                      decipher(prepareChars("")),
                      decipher(prepareChars("")),
                      decipher(prepareChars("")),
                      decipher(prepareChars("")),
    };

    static {
    CONFIG_FLAG = decipher(prepareChars(""));
    columnNames = new Vector();
    columnDefinitions = new HashMap();
    // Table name for store type 2, the same type the constructor assigns to storeType.
    tableName = tableNameFor(2);
    columnNames.add(decipher(prepareChars("")));
    columnNames.add(decipher(prepareChars("")));
    columnNames.add(decipher(prepareChars("")));
    columnNames.add(decipher(prepareChars("")));
    columnNames.add(decipher(prepareChars("")));
    columnNames.add(decipher(prepareChars("")));
    columnNames.add(decipher(prepareChars("")));
    columnNames.add(decipher(prepareChars("")));
    columnNames.add(decipher(prepareChars("")));
    // The remaining entries come from the strings table and double as keys elsewhere: flushRows
    // writes strings[16] when remapping, reads the serial from strings[3], and fills strings[0],
    // strings[10] and strings[13] itself.
    columnNames.add(strings[16]);
    columnNames.add(decipher(prepareChars("")));
    columnNames.add(strings[3]);
    columnNames.add(strings[13]);
    columnNames.add(strings[0]);
    columnNames.add(strings[10]);

    // Definitions exist only for the four fixed columns; their text also decides the null type in
    // executeBatch.
    columnDefinitions.put(strings[3], decipher(prepareChars("")));
    columnDefinitions.put(strings[13], decipher(prepareChars("")));
    columnDefinitions.put(strings[10], decipher(prepareChars("")));
    columnDefinitions.put(strings[0], decipher(prepareChars("")));
    }

    String fieldSuffix = strings[12];
    String statementEnd = strings[11];

    /**
     * ColumnRef entries, each a name with a reference count; primary_list feeds query building.
     */
    Vector primary_list = new Vector();
    Vector secondary_list = new Vector();
    /**
     * Source keys in the order prepareStatements visited them; index i here pairs with loop index
     * i in flushRows.
     */
    Vector columnsToAdd = new Vector();
    /**
     * Only its length is read elsewhere, as the number of sources flushRows walks.
     */
    PreparedStatement[] preparedStatements = null;
    PreparedStatement insertSql = null;
    /**
     * True between prepareStatements or flushRows and closeStatements; while true, reference
     * changes also set flushRequired.
     */
    boolean commitOn = false;
    HashMap tableMap = new HashMap();

    HashMap processedRows = new HashMap();
    /**
     * Set when a reference is added or removed; the query builders clear it once they have sorted
     * primary_list.
     */
    boolean sortRequired;
    /**
     * Signals that references changed after statements were prepared; prepareStatements clears it.
     */
    boolean flushRequired;
    boolean useAlternateQuery = false;
    RowBuffer rowBuffer;

    /**
     * Reused by every buildKey call, so keys must be built on one thread at a time.
     */
    StringBuffer inListBuffer = new StringBuffer();
    /**
     * When true, the result column named strings[18] is stored under strings[16] instead of being
     * skipped.
     */
    boolean remapColumn = false;
    /**
     * Maps each source key first to its quoted value list and, after prepareStatements, to the
     * full query text.
     */
    HashMap insertQueryMap = new HashMap();
    Statement refreshStatement;
    /**
     * buildInsertSql indexes this array by its logExisting argument.
     */
    String[] insertSqlPrefix = new String[] {strings[15]};
    String[] updateSqlPrefix = new String[] {strings[14]};
    /**
     * Last column position that mergeValues subtracts; positions after it are copied.
     */
    int sidIndex = 8;
    int serialIndex = 4;

    /**
     * A failing createStatement is ignored and leaves refreshStatement null; flushRows creates one
     * later when flowFlag is zero.
     */
    public DbRecordWriter(Connection jdbcConn) {
    this.storeType = 2;
    rowBuffer = new RowBuffer(this);
    connection = jdbcConn;
    try {
        refreshStatement = connection.createStatement();
    } catch (SQLException e) {;}
    sourceId = DbUtil.getSourceId(connection);
    useAlternateQuery = DbUtil.isAlternate(connection);
    // The four fixed columns; executeBatch inserts a row only when it has more non-null values
    // than this map has entries.
    fixedColumns.put(strings[10], new Object());
    fixedColumns.put(strings[0], new Object());
    fixedColumns.put(strings[13], new Object());
    fixedColumns.put(strings[3], new Object());
    DbUtil.register(this);
    try {
      // Any exception in this block is swallowed and leaves remapColumn false.
      String setting = (String) AppLog.getInstance().properties.get(CONFIG_FLAG);
      if (Config.flowFlag != 0 || (setting != null)) {
          if (setting.length() > 0) {
          // Only a non-empty setting equal to strings[9], ignoring case, enables remapping.
          remapColumn = setting.equalsIgnoreCase(strings[9]);
          }
      }
    } catch (Exception e) {;}
    }

    /**
     * Must run before flushRows, which reads preparedStatements and columnsToAdd.
     */
    public void prepareStatements() throws SQLException {
    int flag = Config.flowFlag;
    commitOn = true;
    if (flag == 0) {
        if (insertSql == null) {
        // The insert is prepared once and kept until closeStatements clears insertSql.
        prepareInsert();
        }
        buildQueries();
    }
    Iterator transferSources = insertQueryMap.keySet().iterator();
    columnsToAdd.clear();
    preparedStatements = new PreparedStatement[insertQueryMap.size()];
    connection.createStatement();
    int preparedStatementIndex = 0;
    while(transferSources.hasNext()) {
        Object nextSqlKey = transferSources.next();
        if (flag != 0) break;
        String querySql;
        if (!useAlternateQuery) {
        // useAlternateQuery picks updateSqlPrefix instead; either way the value list is
        // substituted into the prefix text.
        querySql = DbUtil.substitute(insertSqlPrefix[0], "", (String) insertQueryMap.get(nextSqlKey));
        } else {
        querySql = DbUtil.substitute(updateSqlPrefix[0], "", (String) insertQueryMap.get(nextSqlKey));
        }
        columnsToAdd.add(nextSqlKey);
        // Replacing the value of a key already present is not a structural change, so the keySet
        // iterator stays valid.
        insertQueryMap.put(nextSqlKey, querySql);
        preparedStatementIndex++;
    }
    flushRequired = false;
    }

    /**
     * Returns null until flushRows has marked the buffer non-empty, unless flowFlag is nonzero.
     */
    public RowSource getRowBuffer() {
    RowBuffer rowBuffer2 = rowBuffer;
    if (Config.flowFlag != 0 || !rowBuffer2.empty) {
        rowBuffer2 = rowBuffer;
    }
    else {
        rowBuffer2 = null;
    }
    return rowBuffer2;
    }

    public boolean isColumn(String propName) {
    if (columnNames.contains(propName)) {
        return true;
    } else {
        return false;
    }
    }

    public Vector getColumnNames() {
    return columnNames;
    }

    /**
     * With flowFlag zero it closes every non-null prepared statement and then insertSql;
     * afterwards executeBatch returns 0 until prepareInsert runs again.
     */
    public void closeStatements() throws SQLException {
    int flag = Config.flowFlag;
    PreparedStatement p;
    if (flag != 0) {
        if (preparedStatements.length == 0) {
        insertSql = null;
        return;
        }
        p = preparedStatements[0];
    }
    else {
        for (int i=0; i < preparedStatements.length; i++) {
        p = preparedStatements[i];
        if (p != null) {
            p.close();
        }
        }
        p = insertSql;
    }
    if (p != null) {
        insertSql.close();
    }
    commitOn = false;
    // Releases the connection and undoes the DbUtil.register done in the constructor.
    DbUtil.release(connection);
    DbUtil.unregister(this);
    insertSql = null;
    }

    /**
     * Requires prepareStatements first, since the loop bound and source order come from
     * preparedStatements and columnsToAdd.
     */
    public void flushRows() throws SQLException {
    int flag = Config.flowFlag;
    commitOn = true;
    // One time per flush, so every row stored in this call gets the same timestamp text.
    lastRefresh = System.currentTimeMillis();
    if (flag == 0) {
        if (refreshStatement == null) {
        refreshStatement = connection.createStatement();
        }
    }
    else {
        refreshStatement = connection.createStatement();
    }
    int i=0;
    while (i < preparedStatements.length) {
        String source = (String) columnsToAdd.elementAt(i);
        String sqlFragment = (String) insertQueryMap.get(source);
        AppLog.log(strings[17] + sqlFragment);
        // Runs a per-source statement before that source's query, on the same Statement.
        refreshStatement.execute(strings[19] + source);
        ResultSet rs = refreshStatement.executeQuery(sqlFragment);
        if (flag != 0) return;
        ResultSetMetaData md = rs.getMetaData();
        while (rs.next()) {
        // The key joins the trimmed source and the trimmed strings[3] value, so two rows with the
        // same source and serial share one key and the later row's values replace the earlier
        // ones.
        String key = buildKey(source, rs.getString(strings[3]));
        for (int c=0; c < md.getColumnCount(); c++) {
            Object columnValue;
            // INTEGER and DOUBLE columns keep their numeric type for executeBatch; other columns
            // become trimmed strings, and a SQL NULL stays null.
            if (md.getColumnType(c+1) == java.sql.Types.INTEGER) {
            columnValue = new Integer(rs.getInt(c+1));
            }
            else if (md.getColumnType(c+1) == java.sql.Types.DOUBLE) {
            columnValue = new Double(rs.getDouble(c+1));
            }
            else {
            columnValue = rs.getString(c+1);
            if (!rs.wasNull()) {
                columnValue = ((String) columnValue).trim();
            }
            }

            // Example: with remapColumn true, a strings[18] column is stored as strings[16]; with
            // it false, that column is skipped and all others are stored under their own names.
            if (remapColumn && md.getColumnName(c+1).equalsIgnoreCase(strings[18])) {
            rowBuffer.put(key, strings[16], columnValue);
            }
            else if (remapColumn || !md.getColumnName(c+1).equalsIgnoreCase(strings[18])) {
            rowBuffer.put(key, md.getColumnName(c+1), columnValue);
            }
        }

        // These puts come after the column loop, so they replace any same-named values the query
        // returned.
        rowBuffer.put(key, strings[0], new Timestamp(lastRefresh).toString());
        rowBuffer.put(key, strings[10], this.sourceId);
        rowBuffer.put(key, strings[13], source);
        }
        rs.close();
        i++;
    }
    // Set even when no query returned rows, so getRowBuffer then returns the buffer.
    rowBuffer.empty = false;
    }

    private String buildKey(String source, String serial) {
    inListBuffer.setLength(0);
    inListBuffer.append(source.trim()).append("").append(serial.trim());
    return inListBuffer.toString();
    }

    /**
     * Binds each accepted buffered row to insertSql and executes it; returns 0 when no insert is
     * prepared, for example when AppLog.noWrite skipped prepareInsert.
     */
    public int
    executeBatch()
    throws SQLException {
        int flag = Config.flowFlag;
    if (insertSql == null) {
        return 0;
    }
    int eventCount = 0;
    Vector processedColumns = new Vector();
    int filterTime = 0;
    int columnTime = 0;
    int executeTime = 0;
    int insertCount = 0;
    Iterator iterator2 = rowBuffer.keys();
    while (iterator2.hasNext()) {
        insertSql.clearParameters();
        // Reset for every row, so the value returned at the end is the count for the last row
        // handled, not a total.
        eventCount=0;
        Object ev = iterator2.next();
        long l1 = System.currentTimeMillis();
        boolean condition = acceptsRow(ev.toString());
        // With flowFlag nonzero only the first row's filter result is returned.
        if (flag != 0) {
        return condition ? 1 : 0;
        }
        filterTime += (System.currentTimeMillis() - l1);
        if (!condition) {
        continue;
        }
        long l2 = System.currentTimeMillis();
        for(int j=0; j < columnNames.size(); j++) {
        l2 = System.currentTimeMillis();
        Object propValue = null;
        // A column refused by acceptsColumn is treated like a missing value and bound as null.
        if (acceptsColumn(columnNames.elementAt(j).toString())) {
            propValue = rowBuffer.get(ev, columnNames.elementAt(j).toString());
        }
        if (propValue != null) {
            processedColumns.add(columnNames.elementAt(j).toString());
            eventCount++;
        }
        columnTime += (System.currentTimeMillis() - l2);
        if (propValue == null) {
            // pick the null type from the column definition
            String props = (String) columnDefinitions.get(columnNames.elementAt(j).toString());
            // A column without a definition uses the default definition text, and the null type
            // comes from searching that text.
            if (props == null) {
            props = strings[6];
            }
            // The markers are tested in order strings[41], strings[40], strings[39], so text
            // containing several gets the first match; none gives INTEGER.
            if (props.indexOf(strings[41]) > -1) {
            insertSql.setNull(j + 1, java.sql.Types.DECIMAL);
            }
            else if (props.indexOf(strings[40]) > -1) {
            insertSql.setNull(j + 1, java.sql.Types.CHAR);
            }
            else if (props.indexOf(strings[39]) > -1) {
            insertSql.setNull(j + 1, java.sql.Types.TIMESTAMP);
            }
            else {
            insertSql.setNull(j + 1, java.sql.Types.INTEGER);
            }
        }
        else if (propValue instanceof Integer) {
            insertSql.setInt(j + 1, ((Integer) propValue).intValue());
        }
        else if (propValue instanceof Double) {
            // Doubles are bound through setInt and truncated, for example 3.9 becomes 3.
            insertSql.setInt(j + 1, ((Double) propValue).intValue());
        }
        else {
            insertSql.setString(j + 1, propValue.toString());
        }
        }
        long l3 = System.currentTimeMillis();
        // A row carrying nothing beyond its fixed columns is not inserted, though its bindings
        // were set.
        if (eventCount > fixedColumns.size()) {
        insertSql.execute();
        insertCount++;
        }
        executeTime += (System.currentTimeMillis() - l3);
    }
    // Logs the summed filter, column and execute times in milliseconds and the number of inserts.
    AppLog.log(strings[35] + filterTime + strings[37] + columnTime + strings[38] + executeTime
            + strings[36] + insertCount);
    return eventCount;
    }

    public void prepareInsert() throws SQLException {
    if (!AppLog.noWrite) {
        Connection conn = DbUtil.getConnection(this);
        // Uses the connection DbUtil supplies for this store, and the SQL from buildStatementSql
        // has one marker per column.
        insertSql = conn.prepareStatement(buildStatementSql());
    }
    }

    /**
     * Example: adding the same name twice yields one entry with count 2; a new name adds an entry
     * with count 1 and requests a re-sort.
     */
    public synchronized void addReference(String columnName, int type)
    throws SQLException {
    int flag = Config.flowFlag;
    Vector referenceVector = primary_list;
    int pos = type;
    if (flag == 0) {
        if (type == 2) {
        referenceVector = secondary_list;
        }
        pos = indexOfRef(referenceVector, columnName);
    }
    if (pos > -1) {
        ((ColumnRef) referenceVector.elementAt(pos)).count++;
        if (flag == 0) {
        return;
        }
    }
    ColumnRef reference = new ColumnRef(this);
    reference.name = columnName;
    reference.count++;
    referenceVector.add(reference);
    sortRequired = true;
    // Before statements are prepared, a new reference needs no flush because prepareStatements
    // will rebuild the queries anyway.
    if (flag == 0 && !commitOn) {
        return;
    }
    flushRequired = true;
    }

    /**
     * An unknown name has no effect; the entry is removed only when its count reaches zero, and
     * flushRequired is set only while commitOn holds.
     */
    public synchronized void removeReference(String columnName, int mode)
    throws SQLException {
    int flag = Config.flowFlag;
    Vector referenceVector = primary_list;
    int pos = mode;
    if (flag == 0) {
        if (mode == 2) {
        referenceVector = secondary_list;
        }
        pos = indexOfRef(referenceVector, columnName);
    }
    if (pos > -1) {
        ColumnRef reference = (ColumnRef) referenceVector.elementAt(pos);
        reference.count--;
        int refC = reference.count;
        if (flag == 0) {
        if (refC != 0) {
            return;
        }
        referenceVector.remove(pos);
        sortRequired = true;
        // After removal, refC is reused to carry commitOn so the check below decides whether to
        // flag a flush.
        refC = commitOn ? 1 : 0;
        }
        if (refC == 0) {
        return;
        }
        flushRequired = true;
    }
    }

    /**
     * Rebuilds insertQueryMap from primary_list, sorting it first when references changed.
     */
    private void buildQueries() {
    int flag = Config.flowFlag;
    String prevKey = null,
           columnName = null;
    StringBuffer value = new StringBuffer();
    insertQueryMap.clear();
    int i = sortRequired ? 1 : 0;
    if (flag == 0) {
        if (sortRequired) {
        Collections.sort(primary_list, new ColumnRefComparator());
        sortRequired = false;
        }
        i = 0;
    }
    for (; i < primary_list.size(); i++) {
        ColumnRef refcompare = (ColumnRef) primary_list.elementAt(i);
        // The text before the split position is the key and the text after the separator character
        // is the value.
        int thisReference = refcompare.name.indexOf("");
        columnName = refcompare.name.substring(0, thisReference);
        String entryValue = refcompare.name.substring(thisReference + 1);
        if (flag != 0) return;
        // Only adjacent references are merged; if a key's references are not contiguous after
        // sorting, its later list replaces the earlier one.
        if (prevKey != null && !columnName.equals(prevKey)) {
        insertQueryMap.put(prevKey, value.toString());
        value.setLength(0);
        }
        if (value.length() != 0) {
        value.append(',');
        }
        // Example: references with keys A, A, B and values x, y, z give A mapped to 'x','y' and B
        // mapped to 'z'.
        value.append('\'').append(quoteLiteral(entryValue)).append('\'');
        prevKey = columnName;
    }
    if (value.length() > 0) {
        // The loop stores a list only when the key changes, so the final key's list is stored
        // here.
        insertQueryMap.put(columnName, value.toString());
    }
    }

    /**
     * Doubles each single quote so the value can sit inside a quoted SQL literal, for example it's
     * becomes it''s.
     */
    private static String quoteLiteral(String text) {
    StringBuffer quoted = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
        char c = text.charAt(i);
        if (c == '\'') {
        quoted.append('\'');
        }
        quoted.append(c);
    }
    return quoted.toString();
    }

    /**
     * Builds statement text with one condition group per key from the sorted primary_list,
     * choosing the prefix by logExisting.
     */
    private String buildInsertSql(int logExisting) {
    int flag = Config.flowFlag;
    StringBuffer statementSql = new StringBuffer();
    StringBuffer bufText = new StringBuffer();
    String lastColumn = null;
    insertQueryMap.clear();
    int i = sortRequired ? 1 : 0;
    if (flag == 0) {
        if (sortRequired) {
        Collections.sort(primary_list, new ColumnRefComparator());
        sortRequired = false;
        }
        i = 0;
    }
    for (; i < primary_list.size(); i++) {
        ColumnRef refcompare = (ColumnRef) primary_list.elementAt(i);
        int thisReference = refcompare.name.indexOf("");
        String columnName = refcompare.name.substring(0, thisReference);
        String entryValue = quoteLiteral(refcompare.name.substring(thisReference + 1));
        if (flag != 0) {
        String sqlText = insertSqlPrefix[logExisting];
        if (logExisting > 0) {
            sqlText = sqlText + strings[23] + statementSql + "";
        }
        sqlText = sqlText + " " + statementEnd;
        AppLog.log(sqlText);
        return sqlText;
        }
        // A group is closed when the key changes or at the last reference; closing turns the final
        // character of the group into ')'.
        boolean last = i == primary_list.size() - 1;
        boolean keyChanged = lastColumn != null && !columnName.equals(lastColumn);
        if (keyChanged || last) {
        if (statementSql.length() > 0) {
            statementSql.append(strings[33]);
        }
        // With one reference the group holds just that value.
        if (primary_list.size() == 1) {
            if (bufText.length() != 0) {
            bufText.append(',');
            }
            bufText.append("").append(entryValue).append(strings[28]);
        }
        else if (last) {
            // When the last reference starts a new key, the pending group is closed and the new
            // key gets its own single-value group joined with strings[34], which ends the loop.
            if (keyChanged) {
            if (bufText.length() > 0) {
                bufText.setCharAt(bufText.length()-1, ')');
            }
            statementSql.append("").append(bufText).append("");
            bufText.setLength(0);
            bufText.append(strings[25]).append(columnName).append(strings[32]).append(entryValue).append(strings[24]);
            statementSql.append(strings[34]).append(bufText).append("");
            break;
            }
            bufText.append("").append(entryValue).append(strings[28]);
        }
        if (bufText.length() > 0) {
            bufText.setCharAt(bufText.length()-1, ')');
        }
        statementSql.append("").append(bufText).append("");
        bufText.setLength(0);
        }
        // Values are queued here for every reference but the last, which the closing branch above
        // adds.
        if (i < primary_list.size() - 1) {
        if (bufText.length() == 0) {
            bufText.append(strings[26]).append(columnName).append(strings[30]);
        }
        bufText.append("").append(entryValue).append(strings[28]);
        }
        lastColumn = columnName;
    }
    if (flag != 0) {
        return null;
    }
    // Text longer than 64000 characters is logged and dropped, so the statement falls back to the
    // form without conditions.
    if (statementSql.length() > 64000) {
        AppLog.log(strings[31] + statementSql);
        statementSql.setLength(0);
    }
    if (statementSql.length() == 0) {
        if (logExisting == 0) {
        return insertSqlPrefix[0] + strings[29] + fieldSuffix + statementEnd;
        }
        if (logExisting == 1) {
        return insertSqlPrefix[1] + strings[27] + fieldSuffix + statementEnd;
        }
        // Only logExisting 0 and 1 have a form without conditions.
        return null;
    }
    String isSqlText = insertSqlPrefix[logExisting];
    if (logExisting == 1) {
        isSqlText = isSqlText + strings[27] + fieldSuffix;
    }
    if (statementSql.length() > 0) {
        isSqlText = isSqlText + strings[23] + statementSql + "";
    }
    isSqlText = isSqlText + " " + statementEnd;
    AppLog.log(isSqlText);
    return isSqlText;
    }

    /**
     * Lists every column of columnNames in order with one parameter marker each, so marker j+1
     * matches the binding in executeBatch.
     */
    private String buildStatementSql() {
        int flag = Config.flowFlag;
    String ds1 = strings[21] + tableName + strings[22];
    String paramMarkers = "";
    for (int i=0; i < columnNames.size(); i++) {
        if (flag != 0) {
        return ds1 + strings[20] + paramMarkers;
        }
        if (i > 0) {
        ds1 = ds1 + "";
        paramMarkers = paramMarkers + "";
        }
        ds1 = ds1 + columnNames.elementAt(i);
        paramMarkers = paramMarkers + "";
    }
    String columnList = ds1 + "";
    paramMarkers = paramMarkers + "";
    // Only the column part passes through DbUtil.adaptSql; the marker part is appended unchanged.
    ds1 = DbUtil.adaptSql(columnList);
    return ds1 + strings[20] + paramMarkers;
    }

    private void mergeValues(HashMap a, HashMap b) {
    int flag = Config.flowFlag;
    HashMap destMap = a;
    if (flag == 0) {
        if (a == null || b == null) {
        return;
        }
        destMap = new HashMap();
    }
    for (int i=0; i < columnNames.size(); i++) {
        // Positions 0 through sidIndex get the clamped difference from subtractSafe and later
        // positions take a's value; for example a 10 and b 4 give 6.
        if (i <= this.sidIndex) {
        destMap.put(columnNames.elementAt(i), subtractSafe(a.get(columnNames.elementAt(i)), b.get(columnNames.elementAt(i))));
        if (flag != 0) {
            destMap.put(columnNames.elementAt(i), a.get(columnNames.elementAt(i)));
        }
        }
        else {
        destMap.put(columnNames.elementAt(i), a.get(columnNames.elementAt(i)));
        }
        if (flag != 0) break;
    }
    }

    /**
     * Does a safe subtraction, and ensures the result is not negative
     * @param a the first object; anything but an Integer gives 0
     * @param b the second object; anything but an Integer gives 0
     */
     private Integer subtractSafe(Object a, Object b) {
    int flag = Config.flowFlag;
    // Starts as a 0 or 1 marker of whether a is an Integer and is then replaced by a's value when
    // flowFlag is zero.
    int first = a instanceof Integer ? 1 : 0;
    if (flag == 0) {
        if (first == 0 || !(b instanceof Integer)) {
        return new Integer(0);
        }
        first = ((Integer) a).intValue();
    }
    int second = ((Integer) b).intValue();
    // Example: 3 minus 5 gives 0 rather than -2.
    if (first < second) {
        return new Integer(0);
    }
    return new Integer(first - second);
    }

    /**
     * Static, so it uses the shared column names and definitions without needing an instance.
     */
    public static void createTables(Statement statement)
    throws SQLException {
    int flag = Config.flowFlag;
    String defaultType = strings[6];
    String option = "";
    if (!DbUtil.omitOption) {
        option = strings[5];
    }
    String sql = strings[8];
    sql = sql + option + strings[2] + tableName + "";
    // Columns are declared in reverse order of columnNames; inserts name their columns explicitly,
    // so parameter positions still match.
    for (int i=columnNames.size()-1; i >= 0; i--) {
        if (flag != 0) return;
        if (i != columnNames.size() - 1) {
        sql = sql + "";
        }
        sql = sql + columnNames.elementAt(i) + " ";
        if (columnDefinitions.get(columnNames.elementAt(i)) != null) {
        sql = sql + columnDefinitions.get(columnNames.elementAt(i));
        }
        else {
        sql = sql + defaultType;
        }
    }
    sql = sql + "";
    AppLog.log(sql);
    DbUtil.execute(statement, sql);
    // tableName must have at least two characters for substring(0, 2); these two statements target
    // the strings[0] and strings[3] columns.
    DbUtil.execute(statement, strings[1] + tableName.substring(0, 2) +
                  strings[4] + tableName + "" + strings[0] + "");
    DbUtil.execute(statement, strings[1] + tableName.substring(0, 2) +
                  strings[7] + tableName + "" + strings[3] + "");
    }

    /**
     * Swaps in a new connection and statement; if createStatement fails the previous
     * refreshStatement is kept.
     */
    public void reconnect(SecureConfig cfg) throws SQLException {
    connection = DbUtil.connect(cfg, true);
    try {
        refreshStatement = connection.createStatement();
    } catch (SQLException e) {;}
    processedRows.clear();
    }

    /**
     * Arrays of length 0 or of 2 or more come back unchanged; only a one-character array has its
     * character XORed with 0x78, and the loop body runs once.
     */
    private static char[] prepareChars(String text) {
    char[] cs = text.toCharArray();
    int length;
    do {
        length = cs.length;
        if (length >= 2 || length == 0) {
        return cs;
        }
    } while (length == 0);
    cs[0] ^= 0x78;
    return cs;
    }

    /**
     * XORs each character in place with a key chosen by position modulo 5, for example position 6
     * uses 2, then interns the result; the early return stops the do-while from reading cs[0] of
     * an empty array.
     */
    private static String decipher(char[] cs) {
    if (cs.length == 0) return "";
    int i = 0;
    do {
        int key;
        switch (i % 5) {
        case 0:
            key = 97;
            break;
        case 1:
            key = 2;
            break;
        case 2:
            key = 29;
            break;
        case 3:
            key = 92;
            break;
        default:
            key = 120;
            break;
        }
        cs[i] = (char) (cs[i] ^ key);
        i++;
    } while (i < cs.length);
    return new String(cs).intern();
    }

    /**
     * The order matters: executeBatch inserts what flushRows just loaded into the buffer.
     */
    public void execute() throws SQLException {
    flushRows();
    executeBatch();
    }
}
