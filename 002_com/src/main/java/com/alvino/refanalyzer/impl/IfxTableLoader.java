/*
 * Builds Informix table metadata from definition records that were read beforehand: ColumnDef
 * entries become IfxColumn objects, IndexDef entries become IfxIndex objects, and ConstraintDef
 * entries become IfxConstraint objects. The results are stored in the inherited columnList,
 * indexList and constraintList arrays, and tableOptions is also set. The database is queried only
 * for what the records lack: indexes not found in indexList, constraint expression text, and
 * referenced constraints whose table or index is not in the maps passed in. loadConstraints
 * matches names against the indexList that loadIndexes fills, and builds a new index with
 * getIndexByName when it finds no match. Every element added to these arrays gets status 1.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.tableeditor.DataType;
import com.alvino.ifxstudio.api.tableeditor.StorageOptions;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.tableeditor.TEIndex;
import com.alvino.ifxstudio.informix.InformixType;
import com.alvino.ifxstudio.informix.tableeditor.IfxColumn;
import com.alvino.ifxstudio.informix.tableeditor.IfxConstraint;
import com.alvino.ifxstudio.informix.tableeditor.IfxIndex;
import com.alvino.ifxstudio.informix.tableeditor.IfxTableMetaData;
import com.alvino.ifxstudio.informix.tableeditor.IfxTableOptions;
import com.cyvevel.xml.AxmlNode;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

class IfxTableLoader extends IfxTableMetaData {

    /**
     * Holds the Vector most recently passed to loadColumns.
     */
    Vector columnDefs;
    /**
     * Holds the Vector most recently passed to loadIndexes.
     */
    Vector indexDefs;
    DatabaseObject tableObject;
    Integer pendingId;
    
    public IfxTableLoader(DatabaseObject to) {
        super(to);
    }

    /**
     * Sets the table object described by this metadata.
     *
     * @param obj the table's database object
     */
    public void setTableObject(DatabaseObject obj) {
        // Both fields are set because the load methods attach every column and index to the
        // inherited table field, so changing it here changes what later loads are tied to.
        tableObject = obj;
        table = obj;
    }

    /**
     * Always returns null, so this loader supplies no fragmentation storage options.
     */
    public StorageOptions getTableFragmentation(DatabaseAccessor da, DatabaseObject obj) {
        return null;
    }

    /**
     * Builds the column list from the given column definitions.
     *
     * @param colDefs the column definitions
     * @param da A DatabaseAccessor object for database queries
     * @throws Exception misc. exception
     */
    public void loadColumns(Vector colDefs, DatabaseAccessor da) throws Exception {
        TEColumn col;
        DataType dt;
        ColumnDef def;
        int genericTypeInt, colCount;
        Vector colList = new Vector();
        // The loop stores colDefs in the columnDefs field, and colCount doubles as the zero-based
        // physical position of each column.
        for (columnDefs = colDefs, colCount = 0; colCount < columnDefs.size(); colCount++) {
            def = (ColumnDef) columnDefs.elementAt(colCount);

            // Table-wide options are taken from the first definition only, so an empty colDefs
            // leaves tableOptions unchanged and gives an empty columnList.
            if (colCount == 0) {
                tableOptions = new IfxTableOptions(def.flags, def.encoding, def.compression);
            }

            // The type is chosen in this order: an explicit type spec with a positive length is
            // used first; otherwise an extendedId of zero or less gives a built-in type; any other
            // extendedId is looked up through da as an extended type.
            if ((def.typeSpec) != null
                    && ((def.colLength) > 0)) {
                dt = new InformixType(null, def.typeSpec);
            } else if ((def.extendedId) <= 0) {
                dt = createTheBuiltInType(def.colType, def.colLength);
            } else {
                dt = createTheExtdType(def.extendedId, da, def.colLength);
            }

            // columns with type codes in these ranges do not allow null
            boolean condition = ((def.colType) > 255
                    && (def.colType) < 512)
                    || ((def.colType) >= 2303);
            col = new IfxColumn(def.name, dt, def.colNo, table);
            // The nullability flag is the inverse of the range test above. For example, colType
            // 258 lies in 256..511, so the column does not allow null, while colType 2 allows
            // null.
            col = new IfxColumn(def.name, dt, def.colNo, table, (!condition),
                    null, null, false);
            // Status 1 and the position are set again on the rebuilt column further down, because
            // that is a new object.
            col.setStatus(1);
            col.setPhysicalPosition(colCount);

            // With neither a default value nor a default type, the column is added as built and
            // the default handling is skipped.
            if (((def.defaultValue) == null)
                    && ((def.defaultType) == null)) {
                colList.add(col);
                continue;
            }
            // A null part is replaced and both parts are trimmed, so the string calls that follow
            // never run on null.
            if ((def.defaultValue) == null) {
                def.defaultValue = "";
            }
            if ((def.defaultType) == null) {
                def.defaultType = "";
            }
            def.defaultValue = def.defaultValue.trim();
            def.defaultType = def.defaultType.trim();
            if (((def.defaultType).equals(""))
                    || ((def.defaultType).equals(""))
                    || ((def.defaultType).equals(""))
                    || ((def.defaultType).equals(""))
                    || ((def.defaultType).equals(""))) {
                def.defaultValue = decodeString("");
            }
            // The generic type code decides how the default text is cut down before it is stored.
            genericTypeInt = col.getColumnType().getGenericTypeCode();
            // for these generic types only the part after the first space is kept
            if (genericTypeInt == 10
                    || genericTypeInt == 5
                    || genericTypeInt == 3
                    || genericTypeInt == 17
                    || genericTypeInt == 2
                    || genericTypeInt == 14
                    || genericTypeInt == 8
                    || genericTypeInt == 4
                    || genericTypeInt == 1
                    || genericTypeInt == 7) {
                // The test is > 0, not >= 0, so a value that starts with a space is left whole.
                // For example, "12 abc" becomes "abc".
                if ((def.defaultValue).indexOf(" ") > 0) {
                    def.defaultValue = def.defaultValue.substring((def.defaultValue).indexOf(" ") + 1);
                }
                def.defaultValue = def.defaultValue.trim();
                genericTypeInt = col.getColumnType().getGenericTypeCode();
                // For generic code 8, the first character is also dropped when the value starts
                // with the tested prefix.
                if (genericTypeInt == 8) {
                    boolean preFlag = (def.defaultValue).startsWith("");
                    if (preFlag) {
                        def.defaultValue = def.defaultValue.substring(1);
                    }
                }
            } else if (col.getColumnType().isDistinct()) {
                // For distinct types, the type name is cut at the first marker, or else at the
                // first space. The leading word of the default is removed only when baseName
                // contains that shortened type name.
                String baseName = decodeString("");
                String typeName = col.getColumnType().getFieldName();
                if (typeName.indexOf("") > -1) {
                    typeName = typeName.substring(0, (typeName.indexOf(""))).trim();
                } else if (typeName.indexOf(" ") > -1) {
                    typeName = typeName.substring(0, (typeName.indexOf(" "))).trim();
                }
                boolean result = baseName.indexOf("" + typeName + "") > -1;
                if (((def.defaultValue).indexOf(" ")) > 0
                        && result) {
                    def.defaultValue = def.defaultValue.substring((def.defaultValue).indexOf(" ") + 1);
                }
            }
            // The flag passed to the column is false only when the trimmed default type equals the
            // tested literal.
            boolean b = false;
            if (!((def.defaultType).equals(""))) {
                b = true;
            }
            // The column is rebuilt so that it keeps the same type, nullability and storage but
            // now carries the cleaned default value and flag.
            col = new IfxColumn(col.getName(), col.getColumnType(),
                    def.colNo, col.getTable(), col.isAllowNull(), col.getStorageOptions(), def.defaultValue, b);
            col.setStatus(1);
            col.setPhysicalPosition(colCount);
            colList.add(col);
        }
        // columnList is replaced in full, in the same order as colDefs.
        columnList = (TEColumn[]) colList.toArray(new TEColumn[0]);
    }

    public void clearFragmentation() throws Exception {
        fragmentation = null;
    }

    /**
     * Builds the index list from the given index definitions.
     *
     * @param indx the index definitions
     * @param needAttached not used
     * @throws Exception misc. exception
     */
    public void loadIndexes(Vector indx, boolean needAttached) throws Exception {
        TEColumn[] cols = null;
        IfxIndex index;
        IndexDef def;
        TEColumn[] tableColumns = null;
        Vector vCols = new Vector();
        Vector indexList = new Vector();
        short accessor = 0;
        String existRule = "";
        int col_inx;//column index within index
        boolean sortColumn;
        int rowCount;

        // A null argument returns at once, leaving indexList and indexDefs unchanged.
        if (indx == null) {
            return;
        }

        this.indexDefs = indx;
        for (rowCount = 0; rowCount < indexDefs.size(); rowCount++) {
            def = (IndexDef) indexDefs.elementAt(rowCount);

            // The local names differ from the IndexDef fields they read, so follow the field on
            // the right of each assignment.
            int[] columns = def.columnNumbers;
            String clusteredIndx = def.uniqueFlag;
            String name = def.owner;
            String uniqueName = def.clustered;
            String indexType = def.indexType;

            // indexes of this type keep the column list of the previous row
            if (!indexType.equalsIgnoreCase("")) {
                tableColumns = getColumnList();
                vCols.clear();
                accessor = 0;
                // An index holds at most 16 column slots, and a zero slot ends the list early. For
                // example, {2, -3, 0, ...} gives table column index 1 ascending and table column
                // index 2 descending, then stops.
                while (accessor < 16) {
                    int col_index = columns[accessor];
                    if (col_index == 0) {
                        break;
                    }

                    // a negative column number marks a descending column
                    sortColumn = false;
                    if ((columns[accessor]) < 0) {
                        // The number is made positive inside def's own array, so the IndexDef
                        // record is changed by this load.
                        columns[accessor] = (columns[accessor]) * (-1);
                        sortColumn = true;
                    }
                    // Column numbers are 1-based, while tableColumns is 0-based.
                    col_inx = (columns[accessor]) - 1;
                    TEColumn tempCol = tableColumns[col_inx];
                    tempCol.setAscending(sortColumn == false);

                    vCols.add(tempCol);

                    accessor++;
                }
                cols = (TEColumn[]) vCols.toArray(new TEColumn[0]);

            }
            // A name that begins with a space keeps exactly one leading space, and any other name
            // is fully trimmed. For example, "  ix1 " becomes " ix1" and "ix1 " becomes "ix1".
            if (!((def.indexName).startsWith(" "))) {
                def.indexName = def.indexName.trim();
            } else {
                def.indexName = " " + def.indexName.trim();
            }
            // A null flag is replaced so that the equals call in the constructor argument cannot
            // fail.
            if (clusteredIndx == null) {
                clusteredIndx = "";
            }

            index = new IfxIndex(def.indexName, name, cols, table, clusteredIndx.equals(""));
            // An index with no resolved columns is completed by resolveBladeIndex, and the table
            // columns are fetched only if no earlier row loaded them.
            if ((cols == null)
                    || ((cols.length) == 0)) {
                if (tableColumns == null) {
                    if (this.table.equals(table)) {
                        tableColumns = getColumnList();
                    } else {
                        tableColumns = getTableColumns(table.getAccessor(), table, false, false);
                    }
                }
                IfxTableMetaData.resolveBladeIndex(table.getAccessor(), tableColumns, index);
            }
            // Bit value 2 in flags adds one extra property to the index.
            if ((def.flags & 2) == 2) {
                index.setProperty(decodeString(""),
                        decodeString(""));
            }
            if (indexType.equalsIgnoreCase("")) {
                index.setProperty(decodeString(""),
                        existRule);
            }
            index.setType(indexType);
            if ((uniqueName.equals(""))) {
                index.setClustered(true);
            }
            indexList.add(index);
            index.setStatus(1);
        }
        // indexList is replaced in full, in the same order as the definitions.
        this.indexList = (TEIndex[]) indexList.toArray(new TEIndex[0]);
    }

    /**
     * Loads the index with the given name.
     *
     * @param name The name of the index
     * @param objectOwner the table the index belongs to
     * @param da A DatabaseAccessor object for database queries
     * @param needAttached not used
     * @return TEIndex the last index read, or null if none was found
     * @throws SQLException
     */
    public TEIndex getIndexByName(DatabaseAccessor da, String name,
            DatabaseObject objectOwner, boolean needAttached) throws SQLException {
        TEIndex returnIndex = null;
        ResultSet rs;
        short indexCount;
        int col_inx;
        Vector sysIndexes;
        IndexDef def;
        TEColumn[] columns = null;
        TEColumn[] tableColumns = null;
        Vector vCols;
        // The lowercased name is used both in the query text and as the name of the returned
        // index.
        String lowerCaseName = name.toLowerCase();
        String query;
        String datablade = (String) da.getSession().getProperty(decodeString(""));

        // The session property selects the query form: a null value, or one that starts with
        // neither prefix, gives the plain query, and otherwise a blade description part is
        // inserted.
        if ((datablade == null)
                || ((datablade.startsWith(decodeString("")) != true)
                && (datablade.startsWith(decodeString("")) != true))) {
            query = decodeString("") + lowerCaseName + decodeString("");
        } else {
            String bladeDesc = "";
            if (datablade.startsWith(decodeString(""))) {
                bladeDesc = decodeString("");
            }
            query = decodeString("")
                    + bladeDesc + decodeString("")
                    + decodeString("") + lowerCaseName + "";
        }

        rs = da.executeResults(query);
        sysIndexes = new Vector(5);
        // The result columns map as follows: 1 is the owner, 2 the index type, 3 the clustered
        // field, 4 to 19 the 16 column numbers, 20 the unique flag and 21 the flags.
        while (safeNext(da, rs)) {
            def = new IndexDef();
            def.owner = rs.getString(1);
            def.indexType = rs.getString(2);
            def.clustered = rs.getString(3);

            def.columnNumbers[0] = rs.getInt(4);
            def.columnNumbers[1] = rs.getInt(5);
            def.columnNumbers[2] = rs.getInt(6);
            def.columnNumbers[3] = rs.getInt(7);
            def.columnNumbers[4] = rs.getInt(8);
            def.columnNumbers[5] = rs.getInt(9);
            def.columnNumbers[6] = rs.getInt(10);
            def.columnNumbers[7] = rs.getInt(11);
            def.columnNumbers[8] = rs.getInt(12);
            def.columnNumbers[9] = rs.getInt(13);
            def.columnNumbers[10] = rs.getInt(14);
            def.columnNumbers[11] = rs.getInt(15);
            def.columnNumbers[12] = rs.getInt(16);
            def.columnNumbers[13] = rs.getInt(17);
            def.columnNumbers[14] = rs.getInt(18);
            def.columnNumbers[15] = rs.getInt(19);

            def.uniqueFlag = rs.getString(20);
            def.flags = rs.getInt(21);
            sysIndexes.add(def);
        }
        rs.close();

        // Each row builds a new index in returnIndex, so with several rows only the last one is
        // returned, and with no rows the method returns null.
        for (int i = 0; i < sysIndexes.size(); i++) {
            vCols = new Vector(16);
            def = (IndexDef) sysIndexes.elementAt(i);
            int[] idxcolumns = def.columnNumbers;
            String clusteredIndx = def.uniqueFlag;
            String idxName = def.owner;
            String uniqueName = def.clustered;
            String idxType = def.indexType;
            String existRule = "";
            // For the tested index type, the columns and the select rule come from the two XPS
            // helper queries instead of the column numbers.
            if (idxType.equalsIgnoreCase("")) {
                columns = getXPSGKIndexCols(lowerCaseName, da);
                existRule = getXPSGKIndexSelect(lowerCaseName, da);
            } else {
                // The cached column list is used when objectOwner equals the current table; any
                // other owner's columns are queried through da.
                if (objectOwner.equals(table)) {
                    tableColumns = getColumnList();
                } else {
                    tableColumns
                            = getTableColumns(da, objectOwner, false, false);
                }
                for (indexCount = 0; indexCount < 16; indexCount++) {
                    int col_index = idxcolumns[indexCount];
                    if (col_index == 0) {
                        break;
                    }
                    // a negative column number marks a descending column
                    boolean sortColumn = false;
                    if ((idxcolumns[indexCount]) < 0) {
                        idxcolumns[indexCount] = (idxcolumns[indexCount]) * (-1);
                        sortColumn = true;
                    }
                    col_inx = (idxcolumns[indexCount]) - 1;
                    TEColumn tempCol = tableColumns[col_inx];
                    tempCol.setAscending(sortColumn == false);
                    vCols.add(tempCol);
                }

                // Every collected column must be an IfxColumn, or toArray throws
                // ArrayStoreException.
                columns = (IfxColumn[]) vCols.toArray(new IfxColumn[0]);
            }
            // The name is normalised the same way as in loadIndexes: one leading space is kept if
            // present, and it is otherwise trimmed.
            if (!(lowerCaseName.startsWith(" "))) {
                lowerCaseName = lowerCaseName.trim();
            } else {
                lowerCaseName = " " + lowerCaseName.trim();
            }
            if (clusteredIndx == null) {
                clusteredIndx = "";
            }
            returnIndex = new IfxIndex(lowerCaseName, idxName, columns, table, clusteredIndx.equals(""));
            if ((columns == null)
                    || ((columns.length) == 0)) {
                if (tableColumns == null) {
                    if (objectOwner.equals(table)) {
                        tableColumns = getColumnList();
                    } else {
                        tableColumns = getTableColumns(da, objectOwner, false, false);
                    }
                }
                // Here da is passed directly, where loadIndexes uses the table's own accessor.
                IfxTableMetaData.resolveBladeIndex(da, tableColumns, returnIndex);
            }
            if ((def.flags & 2) == 2) {
                returnIndex.setProperty(decodeString(""),
                        decodeString(""));
            }
            if (idxType.equalsIgnoreCase("")) {
                returnIndex.setProperty(decodeString(""),
                        existRule);
            }
            returnIndex.setType(idxType);
            if ((uniqueName.equals(""))) {
                returnIndex.setClustered(true);
            }
        }
        rs.close();
        return returnIndex;
    }

    /**
     * Builds the constraint list and resolves the index and the referenced
     * constraint of each constraint.
     */
    public void loadConstraints(Vector constList, LoadProgress progress, DatabaseAccessor da,
            HashMap tables, HashMap references, HashMap indexMap) {
        TableObject refObjRef;
        IfxConstraint constraint;
        IfxConstraint cons;
        IfxTableLoader refTable = null;
        ConstraintRecord cr;
        Integer consId;
        ConstraintRef conRef;
        String consName;
        String consType;
        int rowCount;
        Vector constraints = new Vector();

        // A null list returns at once and leaves constraintList unchanged.
        if (constList == null) {
            return;
        }

        for (rowCount = 0; rowCount < constList.size(); rowCount++) {
            ConstraintDef def = (ConstraintDef) constList.elementAt(rowCount);
            consName = def.indexName;
            constraint = def.constraint;
            // Every definition's constraint is included in the result, whatever its type and
            // whether or not its index is found.
            constraint.setStatus(1);
            constraints.add(constraint);
            consType = constraint.getType();
            // Only constraints whose type differs from the tested literal and whose name is
            // non-empty are given an index.
            if ((!consType.equals(""))
                    && (consName != null)
                    && (!consName.equals(""))) {
                if ((indexList != null)) {
                    boolean found = false;
                    // The scan does not stop at the first match, so when names repeat, the last
                    // matching index is kept.
                    for (int loop = 0, n = indexList.length; loop < n; loop++) {
                        String test = indexList[loop].getName();
                        if (consName.equals(test)) {
                            constraint.setIndex(indexList[loop]);
                            found = true;
                        }
                    }
                    // When no loaded index matches, one is queried by name. If the query fails,
                    // the error is printed and the constraint keeps no index.
                    if (!found) {
                        try {
                            constraint.setIndex(getIndexByName(da, consName, table, false));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        constraint.setIndex(getIndexByName(da, consName, table, false));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        for (rowCount = 0; rowCount < constList.size(); rowCount++) {
            cons = ((ConstraintDef) constList.elementAt(rowCount)).constraint;
            consType = cons.getType();
            // The expression is rebuilt from the second column of every row, in row order. For
            // example, rows "a > 0 and " and "b < 5" give "a > 0 and b < 5". After a query error,
            // the expression holds the rows read so far.
            if ((consType.equals(""))) {
                // load the expression text of the constraint
                StringBuffer xb;
                String query = decodeString("") + cons.getId() + decodeString("");
                ResultSet rs = null;
                try {
                    rs = da.executeResults(query);
                    xb = new StringBuffer();
                    while (rs.next()) {
                        xb.append(rs.getString(2));
                        cons.setExpression(xb.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Errors while closing the result set are ignored so that the loop goes on to the
                // next constraint.
                try {
                    if (rs != null) {
                        rs.close();
                    }
                } catch (Exception e) {
                }
            }
            // At most one reference record exists per constraint id, so the loop below runs zero
            // or one time.
            if ((consType.equals(""))) {
                // resolve the referenced constraint and the delete rule
                Vector refConsList = new Vector();
                consId = Integer.valueOf(cons.getId());
                cr = (ConstraintRecord) references.get(consId);
                if (cr != null) {
                    conRef = new ConstraintRef();
                    conRef.refConstraintId = cr.refConstraintId;
                    conRef.constraintId = cr.constraintId;
                    conRef.objectId = cr.objectId;
                    conRef.deleteRule = cr.deleteRule;
                    conRef.refTableName = cr.refTableName;
                    conRef.refTableOwner = cr.refTableOwner;
                    refConsList.add(conRef);
                }

                for (int loop2 = 0; loop2 < refConsList.size(); loop2++) {
                    conRef = (ConstraintRef) refConsList.elementAt(loop2);
                    int constraintId = conRef.constraintId;
                    int objectId = conRef.objectId;
                    String destRule = conRef.deleteRule;
                    String refTabName = conRef.refTableName;
                    String refTabOwner = conRef.refTableOwner;
                    constraint = null;
                    refObjRef = new TableObject(progress.database, refTabOwner, refTabName, objectId);
                    // The cached path is used only when the referenced constraint record exists,
                    // its table is in tables, and its index name is in indexMap; if any of these
                    // is missing, constraint stays null.
                    cr = (ConstraintRecord) references.get(Integer.valueOf(conRef.refConstraintId));
                    if (cr != null) {
                        refTable = (IfxTableLoader) tables.get(Integer.valueOf(objectId));
                        if (refTable != null) {
                            constraint = new IfxConstraint(cr.name,
                                    cr.refTableOwner, "", refObjRef, constraintId);
                            IndexDef refIdx = (IndexDef) indexMap.get(cr.indexName);
                            if (refIdx == null) {
                                constraint = null;
                            } else {
                                constraint.setIndex(refIdx.createIndex(refObjRef, refTable));
                            }
                        }
                    }

                    // When the cache cannot supply the referenced constraint, it is queried by id
                    // against the referenced table object.
                    if (constraint == null) {
                        constraint = (IfxConstraint) getConstraintById(da, refObjRef, constraintId);
                    }
                    cons.setRefConstraint(constraint);
                    cons.setDeleteRule(destRule);
                }

            }
        }

        // constraintList is replaced in full, in the same order as constList.
        this.constraintList = (IfxConstraint[]) constraints
                .toArray(new IfxConstraint[0]);
    }

    /**
     * Does nothing, so XML nodes passed here leave the metadata unchanged.
     */
    public void visitNode(AxmlNode node) {
    }

    /**
     * Each character is XORed with a mask that repeats every five positions (43, 1, 48, 121, 117),
     * so the output has the same length as the input and applying the method twice gives back the
     * input.
     */
    private static String decodeString(String data) {
        char[] chars = data.toCharArray();
        int length = chars.length;
        int index = 0;
        while (true) {
            if (index < length) {
                // For example, position 7 gives 7 % 5 = 2, which selects mask 48.
                int i = index % 5;
                int mask = 0;
                switch (i) {
                    case 0:
                        mask = 43;
                        break;
                    case 1:
                        mask = 1;
                        break;
                    case 2:
                        mask = 48;
                        break;
                    case 3:
                        mask = 121;
                        break;
                    default:
                        mask = 117;
                }
                chars[index] = (char) (chars[index] ^ mask);
                index++;
                continue;
            }
            return new String(chars);
        }
    }
}
