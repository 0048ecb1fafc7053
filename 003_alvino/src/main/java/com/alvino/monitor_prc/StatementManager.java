package com.alvino.monitor_prc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Manages the prepared statements that collect and store statistics.
 */
public class StatementManager extends AbstractStore {

    /**
     * Prepared statements that collect the statistics, one for each query.
     */
    PreparedStatement[] statements = null;

    /**
     * Prepared statement for inserting into the database.
     */
    PreparedStatement insertStatement = null;

    HashMap keyMap = new HashMap();

    /**
     * Cleared whenever the connection is replaced.
     */
    HashMap cachedObjects = new HashMap();

    /**
     * List of column reference counters.
     */
    Vector counters = new Vector();

    /**
     * Set when the counters change while active; cleared when the
     * statements are prepared again.
     */
    boolean needsRefresh;

    /**
     * Flag that indicates if the class has been prepared for collection i.e. prepareStatements has been called but closeStatements hasn't
     * yet been called.
     */
    boolean active;

    /**
     * Fields that are collected and stored.
     */
    protected static Vector monitoredFields;

    /**
     * Store the table that is used to store the collected statistics.
     */
    static String tableName;

    /**
     * Holds the values collected for each record.
     */
    RecordStore recordStore;

    /**
     * Block size computed by readBlockSize, -1 if not computed.
     */
    int blockSize = -1;

    /**
     * Queries used to collect the statistics.
     */
    String[] queries = {stringTable[36], stringTable[38]};

    /**
     * Column type definitions for some fields, used when creating the table
     * and when binding null values.
     */
    protected static HashMap defaultValues;

    int decimalType = 3;
    int integerType = 4;

    /**
     * Holds the string constants used by this class, stored encoded.
     */
    private static String[] stringTable = {
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars(""))
    };

    static {
        monitoredFields = new Vector();
        defaultValues = new HashMap();
        tableName = tableNameFor(4);
        monitoredFields.add(stringTable[50]);
        monitoredFields.add(stringTable[46]);
        monitoredFields.add(stringTable[31]);
        monitoredFields.add(stringTable[47]);
        monitoredFields.add(stringTable[17]);
        monitoredFields.add(stringTable[19]);
        monitoredFields.add(stringTable[51]);
        monitoredFields.add(stringTable[49]);
        monitoredFields.add(stringTable[26]);
        monitoredFields.add(stringTable[41]);
        defaultValues.put(stringTable[19], decodeString(xorChars("")));
        defaultValues.put(stringTable[41], decodeString(xorChars("")));
        defaultValues.put(stringTable[49], decodeString(xorChars("")));
        defaultValues.put(stringTable[26], decodeString(xorChars("")));
    }

    /**  
     * Creates a new StatementManager.
     * 
     * @param conn the connection to the database.
     * @exception SQLException Thrown if there is an error in creating or preparing a query.
     */
    public StatementManager(Connection conn) throws SQLException {
        connection = conn;
        storeType = 4;
        recordStore = new RecordStore(this);
        connectionInfo = DbUtil.getConnectionInfo(conn);

        statements = new PreparedStatement[queries.length];

        keyFields
            .put(stringTable[41], new Object()); 
        keyFields.put(stringTable[26], new Object());
        keyFields.put(stringTable[51], new Object());
        keyFields.put(stringTable[49], new Object());

        DbUtil.register(this);        
        readBlockSize();
        boolean isDB2FP2 = DbUtil.hasExtendedQuery(conn);

        if (Config.USE_SQL_TEXT == 0) {
            if (isDB2FP2)
                queries[1] = stringTable[43];
            isDB2FP2 = DbUtil.hasBlockQuery(conn);
        }

        if (isDB2FP2) {
            queries[0] =
                new StringBuffer().append(stringTable[40]).append(blockSize).append(stringTable[42]).append(
                    stringTable[44]).append(stringTable[39]).append(
                    stringTable[30]).append(
                    stringTable[49]).append(
                    stringTable[52]).append(
                    stringTable[53]).append(
                    stringTable[50]).append(
                    stringTable[52]).append(
                    stringTable[45]).append(
                    stringTable[46]).append(
                    stringTable[52]).append(
                    stringTable[32]).append(
                    stringTable[47]).append(
                    stringTable[52]).append(
                    stringTable[48]).append(
                    stringTable[31]).append(
                    stringTable[52]).append(
                    stringTable[34]).append(
                    stringTable[51]).append(
                    stringTable[29]).append(
                    blockSize).append(
                    stringTable[35]).append(
                    stringTable[37]).append(
                    stringTable[33])
                    .toString();
        }

    }

    /**
     * Reads the values needed for the block size and stores the
     * result in blockSize.
     * 
     * @throws SQLException if a needed value is missing or the queries fail.
     */
    private void readBlockSize() throws SQLException {
        ResultSet rs;
        String tablespaceName = null;
        boolean foundTablespace;
        int numAllocateUnits = 0;
        int units = 0;
        Statement stmt = connection.createStatement();
        rs = stmt.executeQuery(stringTable[0]);
        while (rs.next()) {

            String value = rs.getString(1);
            foundTablespace =
                stringTable[2].equals(value.trim());
            if (Config.USE_SQL_TEXT == 0) {
                if (foundTablespace)
                    tablespaceName = rs.getString(2).trim();
                value = rs.getString(1);
                foundTablespace = stringTable[7].equals(value.trim());
            }

            if (foundTablespace) {
                numAllocateUnits = Integer.parseInt(rs.getString(2).trim());
                if (Config.USE_SQL_TEXT != 0)
                    break;
                if (Config.USE_SQL_TEXT == 0)
                    continue;
            }
        }
        rs.close();

        if (Config.USE_SQL_TEXT == 0) {
            if (numAllocateUnits == 0) {
                throw new SQLException(stringTable[3]);
            }

            rs = stmt.executeQuery(stringTable[5] + tablespaceName + stringTable[4]
                    + stringTable[6]);

            units = 0;
        }
        while (rs.next()) {
            units = rs.getInt(2);
            if (Config.USE_SQL_TEXT != 0)
                break;
            if (Config.USE_SQL_TEXT == 0)
                continue;
        }

        rs.close();
        if (Config.USE_SQL_TEXT == 0) {
            if (units == 0)
                throw new SQLException(stringTable[1]);

            blockSize = (numAllocateUnits / (units)) * 1024;
        }
    }

    /** Return true if the passed in field is a being monitored,
     * returns false otherwise.
     * @param findMe the field to check.
     * @return true if it named field is being monitored.
     */

    public boolean containsField(String findMe) {
        return monitoredFields.contains(findMe);
    }

    /**
     * Returns the list of monitored fields.
     * @return the monitored fields.
     */ public Vector getMonitoredFields() {
        return monitoredFields;
    }

    /**
     * Prepares the statements for collecting the statistics.
     * @throws SQLException indeed.
     */
    public void prepareStatements() throws SQLException {

        active = true;
        if (Config.USE_SQL_TEXT == 0) {
            if (insertStatement == null) {
                prepareInsert();
            }
        } else
            prepareInsert();

        for (int i = 0; i < queries.length; i++) {
            statements[i] = connection.prepareStatement(buildQuery(i));
            if (Config.USE_SQL_TEXT != 0)
                return;
            if (Config.USE_SQL_TEXT == 0)
                continue;
        }
        needsRefresh = false;

    }
    
        /**
         * Prepares the statements for storing the statistics.
         * @throws SQLException indeed.
         */
    public void prepareInsert() throws SQLException {
        if (AppLog.readOnly)
            return;
        insertStatement = 
            DbUtil.getConnection(this).prepareStatement(buildInsertSql());
    
    }

    /**
     * If the prepared statements are currently prepared they are
     * closed, and the database connection is closed.
     * 
     * @throws SQLException Thrown if there is an error in closing the statements or database connection.
     */
    public void closeStatements() throws SQLException {
        PreparedStatement ps;

        for (int i = 0; i < statements.length; i++) {
            ps = statements[i];
            if (Config.USE_SQL_TEXT == 0) {
                if (ps != null)
                    statements[i].close();
            } else
                statements[i].close();
            if (Config.USE_SQL_TEXT != 0)
                break;
            if (Config.USE_SQL_TEXT == 0)
                continue;
        }
        if (Config.USE_SQL_TEXT == 0) {
            if (insertStatement != null)
                insertStatement.close();
            DbUtil.release(connection);
            DbUtil.unregister(this);
            insertStatement = null;
        }

        this.active = false;
    }

    /**
     * Increments the reference count of the counter for the given column,
     * creating the counter if it does not exist yet.
     * 
     * @param aliasedCol the column whose counter is incremented.
     * @param value not used.
     * @throws SQLException Thrown when there is a problem incrementing the column.
     */
    public synchronized void incrementCounter(
        String aliasedCol, 
        int value)
        throws SQLException {
        ColumnRef cr;
        int index = indexOfRef(counters, aliasedCol);
        if (index > -1) {
            cr = (ColumnRef) counters.elementAt(index);
            cr.count++;
            if (Config.USE_SQL_TEXT == 0)
                return;
        }
        // The columnref is not available so create it.
        cr = new ColumnRef(this);
        cr.name = aliasedCol;
        cr.count++;
        counters.add(cr);
        if (Config.USE_SQL_TEXT == 0) {
            if (!active)
                return;
        }
        needsRefresh = true;
    }

    /**
     * Decrements the reference count of the counter for the given column
     * and removes the counter when the count reaches zero.
     * 
     * @param aliasedCol the column whose counter is decremented.
     * @param value not used.
     * @throws SQLException
     */
    public synchronized void decrementCounter(
        String aliasedCol, 
        int value)
        throws SQLException {
        ColumnRef colRef;
        int index = indexOfRef(counters, aliasedCol);
        if (index > -1) {
            colRef = (ColumnRef) counters.elementAt(index);
            colRef.count--;
            if (Config.USE_SQL_TEXT == 0) {
                if (colRef.count != 0)
                    return;
                counters.remove(index);
                if (Config.USE_SQL_TEXT != 0)
                    return;
                if (!active)
                    return;
            }
            needsRefresh = true;
        }

    }

    /**
     * Returns the record store, or null while it is busy.
     * 
     * @return a RowSource object referring to the collected data.
     */
    public RowSource getStoreView() {
        if (Config.USE_SQL_TEXT != 0)
            return recordStore;
        if (recordStore.busy)
            return null;
        else
            return recordStore;
    }

    /**
     * Queries the prepared statements and stores the collected values
     * in recordStore.
     * @exception SQLException Thrown when there is an error in collecting the statistics.
     */
    public void collectStats()
        throws SQLException {
        active = true;
        lastRefresh = System.currentTimeMillis();
        ResultSet rs;
        Integer number;
        boolean isCost;
        Object value;
        String tmpStmt;

        for (int i = 0; i < statements.length; i++) {
            rs = statements[i].executeQuery();
            while (rs.next()) {
                number = new Integer(rs.getInt(stringTable[51]));
                for (int j = 0;
                    j < rs.getMetaData().getColumnCount();
                    j++) {
                    int columnType =
                        rs.getMetaData().getColumnType(j + 1);
                    if (columnType == Types.INTEGER) {
                        value = new Integer(rs.getInt(j + 1));
                        isCost = 
                            stringTable[62].equalsIgnoreCase(
                                rs.getMetaData().getColumnName(j + 1));
                    } else if (columnType == Types.DOUBLE) {
                        value = new Double(rs.getDouble(j + 1));
                        isCost = 
                            stringTable[62].equalsIgnoreCase(
                                rs.getMetaData().getColumnName(j + 1));
                    } else {
                        value = rs.getString(j + 1);
                        isCost = rs.wasNull();
                        if (!isCost)
                            value = ((String) value).trim();
                        isCost = stringTable[62].equalsIgnoreCase(
                                rs.getMetaData().getColumnName(j + 1));
                    }

                    if (isCost) {
                        try {
                            if ("".equals(rs.getString(stringTable[65])))
                                continue;
                        } catch (Exception ignore) {
                        }

                        // An empty value means the rate is computed from the stored values.
                        if (value != null && value.toString().equals("")) {
                            recalcRate(number);
                            continue;
                        }
                        Integer hashMissRate =
                            (Integer) recordStore.getValue(
                                number,
                                stringTable[19]);
                        Integer tableSize =
                            (Integer) recordStore
                                .getValue(number, stringTable[17]);
                        Double rate =
                            new Double(
                                (double) tableSize
                                    .intValue()
                                    / (double) hashMissRate
                                        .intValue()
                                    * 100.0);
                        AppLog.debug(
                            stringTable[60]
                                + hashMissRate
                                + stringTable[14]
                                + tableSize);
                        recordStore.setValue(
                            number,
                            stringTable[19],
                            rate);
                        continue;
                    }
                    if (!stringTable[61].equalsIgnoreCase(rs.getMetaData().getColumnName(j + 1))) {
                        recordStore.setValue(number, rs.getMetaData().getColumnName(j + 1), value);
                        continue;
                    }
                    tmpStmt = rs.getString(stringTable[65]);
                    if ("".equals(tmpStmt)) {
                        recordStore.setValue(
                            number,
                            stringTable[17],
                            value);
                        Integer hashMissRate =
                            (Integer) recordStore.getValue(
                                number,
                                stringTable[19]);
                        Integer tableSize =
                            (Integer) recordStore.getValue(
                                number,
                                stringTable[17]);

                        Double rate =
                            new Double(
                                (double) tableSize
                                    .intValue()
                                    / (double)
                                    hashMissRate
                                        .intValue()
                                    * 100.0);
                        AppLog.debug(
                            stringTable[63]
                                + hashMissRate
                                + stringTable[64]
                                + tableSize);
                        recordStore.setValue(
                            number,
                            stringTable[19],
                            rate);
                    }
                }
                recordStore.setValue(
                    number,
                    stringTable[26],
                    new Timestamp(lastRefresh).toString());

                recordStore.setValue(
                    number,
                    stringTable[41],
                    connectionInfo);
            }
            rs.close();
        }
        recordStore.busy = false;
    }

    private String buildQuery(int queryNumber) {
        if (Config.USE_SQL_TEXT == 0) {
            if (counters.size() == 0)
                return queries[queryNumber];
        }

        String returnMe = queries[queryNumber];
        String calcEntries = stringTable[58];
        for (int i = 0; i < counters.size(); i++) {
            if (i > 0)
                calcEntries += stringTable[57];
            calcEntries += stringTable[54] + counters.elementAt(i) + "";
        }
        calcEntries += stringTable[59];
        int insertAt = returnMe.indexOf(stringTable[56]);
        if (insertAt > -1)
            returnMe = returnMe.substring(0, insertAt) + calcEntries
                    + returnMe.substring(insertAt)
                    + calcEntries;
        else
            returnMe = returnMe + calcEntries;

        AppLog.debug(stringTable[55] + returnMe);
        return returnMe;
    }

    private String buildInsertSql() {
        String sql = stringTable[20] + tableName + stringTable[21];
        String valueSql = "";

        for (int i = 0; i < monitoredFields.size(); i++) {
            if (i > 0) {
                sql += "";
                valueSql += "";
            }
            sql += monitoredFields.elementAt(i);
            valueSql += "";
        }
        String columns = sql + "";
        valueSql += "";
        sql = DbUtil.adaptSql(columns);

        return sql + stringTable[22] + valueSql;
    }

    private void bindMaps(HashMap apqrMap, HashMap stmtToApqrMap) {}

    /**
     * Binds and executes the insert statement for every record that
     * should be stored.
     * 
     * @return number of values bound for the last record.
     * @throws SQLException
     */
    public int executeInsert() throws SQLException {
        if (insertStatement == null)
            return 0;
        int inserted = 0;
        Vector params = new Vector();
        String defValue;
        Object mapValue;

        Iterator rs = recordStore.keys();
        Object key;

        while (rs.hasNext()) {
            insertStatement.clearParameters();
            inserted = 0;
            key = rs.next();
            if (shouldStore(key.toString())) {
                for (int i = 0; i < monitoredFields.size(); i++) {
                    String field = monitoredFields.elementAt(i).toString();
                    if (isFieldEnabled(field))
                        mapValue = recordStore.getValue(key, field);  
                    else
                        mapValue = null;
                    if (mapValue != null) {
                        params.add(monitoredFields.elementAt(i).toString());
                        inserted++;
                    }

                    if (mapValue == null) {
                        defValue =
                            (String) defaultValues.get(
                                monitoredFields.elementAt(i).toString());
                        if (defValue == null)
                            defValue = stringTable[11];

                        if (defValue
                            .indexOf(stringTable[8])
                            > -1) {
                            insertStatement.setNull(i + 1, Types.DECIMAL);
                            continue;
                        }

                        if (defValue
                            .indexOf(stringTable[9])
                            > -1) {
                            insertStatement.setNull(i + 1, Types.CHAR);
                            continue;
                        }

                        if (defValue
                            .indexOf(stringTable[10])
                            > -1) {
                            insertStatement.setNull(i + 1, Types.TIMESTAMP);
                            continue;
                        }
                        insertStatement.setNull(i + 1, Types.INTEGER);
                        continue;
                    }
                    if (mapValue instanceof Integer) {
                        insertStatement.setInt(
                            i + 1,
                            ((Integer) mapValue).intValue());
                    } else if (mapValue instanceof Double) {
                        insertStatement.setDouble(
                            i + 1,
                            ((Double) mapValue).doubleValue());
                    } else
                        insertStatement.setString(i + 1, mapValue.toString());
                }

                if (inserted > keyFields.size()) {
                    insertStatement.execute();
                }
            }
        }
        return inserted;

    }

    /**
     * Recalculates the rate of a single record from its stored values
     * and the block size.
     */
    private void recalcRate(Integer statementKey)
        throws SQLException {
        if (Config.USE_SQL_TEXT == 0) {
            if (blockSize == -1) {
                throw new SQLException(stringTable[15]);
            }
        }
        Integer hashMiss =
            (Integer) recordStore.getValue(statementKey, stringTable[19]);
        Integer tableSize =
            (Integer) recordStore.getValue(statementKey,stringTable[17]);
        Integer units =
                (Integer) recordStore.getValue(
                    statementKey,
                    stringTable[13]);

        AppLog.debug(
            stringTable[12]
                + hashMiss
                + stringTable[14]
                + tableSize
                + stringTable[16]
                + units
                + stringTable[18]
                + blockSize);

        Double rate =
            new Double(
                (double) tableSize.intValue()
                    / ((double) hashMiss.intValue()
                        / ((double) units.intValue() / blockSize))
                    * 100.0);

        recordStore.setValue(statementKey, stringTable[19], rate);
    }

    /**
     * Builds and executes the statements that create the statistics table.
     * Use prepareStatements to prepare the statements for collecting the stats.
     *
     * @param st the statement used to execute the SQL.
     * @exception SQLException Thrown when there is a problem creating the table.
     */
    public static void createTables(Statement st)
        throws SQLException {

        String paramString = stringTable[11];

        String indexFields = "";
        if (!DbUtil.legacyMode)
            indexFields = stringTable[28];

        String dropTable =
            stringTable[25]
                + indexFields
                + stringTable[23]
                + tableName
                + "";

        for (int i = monitoredFields.size() - 1;
            i >= 0;
            i--) {
            if (Config.USE_SQL_TEXT != 0)
                return;
            if (i != monitoredFields.size() - 1) {
                dropTable =
                    dropTable
                        + "";
            }
            dropTable =
                dropTable + monitoredFields.elementAt(i) + " ";

            if (defaultValues.get(monitoredFields.elementAt(i))
                != null) {
                dropTable =
                    dropTable
                        + defaultValues.get(monitoredFields.elementAt(i));
            } else
                dropTable += paramString;
        }

        dropTable += "";

        AppLog.debug(dropTable);
        DbUtil.execute(st, dropTable);
        DbUtil.execute(
            st,
                stringTable[27]
                + tableName.substring(0, 2)
                + stringTable[24]
                + tableName
                + ""
                + stringTable[26]
                + "");

    }

    /**
     * Sets the database connection to be used for collecting
     * the stats and clears the cached objects.
     * 
     * @param config the configuration used to open the connection.
     * @exception SQLException throws exception.
     */     
    public void setConnection(SecureConfig config) throws SQLException {
        connection = DbUtil.connect(config);
        cachedObjects.clear();

    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length >= 2 || length == 0)
                return chars;
        } while (length == 0);
        chars[0] ^= 0x36;
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        if (length == 0) return "";
        int i = 0;
        // The first character is always decoded, even for arrays shorter than two chars.
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < length);
        return new String(chars).intern();
    }

    public void execute() throws SQLException {
        collectStats();
        executeInsert();
    }
}
