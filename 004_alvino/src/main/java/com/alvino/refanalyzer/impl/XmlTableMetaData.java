/*
 * Converts table metadata (columns, indexes and constraints) to and from an AxmlNode tree, and can
 * render a CREATE statement from the columns. An instance is built either by copying the arrays of
 * another TETableMetaData or from a bare TableObject, which loadXML or fromXML then fill.
 * createXML writes a table node, one child per column and per index, and delegates constraints to
 * ConstraintXmlCodec. loadXML reads the same children back under the same strings[] keys into
 * ColumnDef and IndexDef records and runs them through buildColumns and then buildIndexes. That
 * order is required, because index column numbers are resolved against the column list that
 * buildColumns produces.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.tableeditor.StorageOptions;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.tableeditor.TEConstraint;
import com.alvino.ifxstudio.api.tableeditor.TEIndex;
import com.alvino.ifxstudio.api.tableeditor.TEMetaDataChangeListener;
import com.alvino.ifxstudio.api.tableeditor.TETableMetaData;
import com.alvino.ifxstudio.api.tableeditor.TableOptions;
import com.alvino.ifxstudio.informix.InformixType;
import com.alvino.ifxstudio.informix.tableeditor.IfxColumn;
import com.alvino.ifxstudio.informix.tableeditor.IfxConstraint;
import com.alvino.ifxstudio.informix.tableeditor.IfxIndex;
import com.alvino.ifxstudio.informix.tableeditor.IfxTableMetaData;
import com.cyvevel.xml.AxmlNode;
import com.cyvevel.xml.Exemelable;

import java.util.Vector;

public class XmlTableMetaData implements TETableMetaData, Exemelable {
    /**
     * Tag of the node that createXML adds under its parent; it is assigned in the static block
     * below.
     */
    public static String defaultName;
    /**
     * Columns in table order; index column numbers in the XML are 1-based positions into this
     * array. It stays null until a source, buildColumns or loadXML sets it.
     */
    TEColumn[] columns;
    TEIndex[] indexes;
    TEConstraint[] constraints;
    DatabaseObject table;
    /**
     * Set only by the copy constructor; getClone copies from it in preference to this.
     */
    TETableMetaData source;
    /**
     * Attribute and tag keys looked up by position throughout createXML, loadXML and the build
     * methods. The writer and reader depend on the same index meaning the same key, so moving an
     * entry breaks round-tripping.
     */
    private static String[] strings = {decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")),
            decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")),
            decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")),
            decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")),
            decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")),
            decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")),
            decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")),
            decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")),
            decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")),
            decodeChars(toScrambledChars("")),
            decodeChars(toScrambledChars("")),
            decodeChars(toScrambledChars("")),
            decodeChars(toScrambledChars(""))};

    static {
        // Static initializers run in textual order, so the strings array above is already filled
        // when this runs; both go through the same two decoding steps.
        defaultName = decodeChars(toScrambledChars(""));
    }

    /**
     * Takes the arrays exactly as the source's getters return them, without copying them here, so
     * changes through either object can be visible in the other.
     */
    public XmlTableMetaData(TETableMetaData meta) {
        this.source = meta;
        this.table = meta.getTable();
        this.columns = meta.getColumnList();
        this.indexes = meta.getIndexList();
        this.constraints = meta.getConstraintList();
    }

    /**
     * Only the table is set; columns, indexes and constraints stay null until loadXML or the build
     * methods run, and createXML needs them non-null.
     */
    public XmlTableMetaData(TableObject table) {
        this.table = table;
    }

    public void addColumnToPrimaryKey(TEColumn col) {
    }

    public void addConstraint(TEConstraint constr) {
    }

    public void addIndex(TEIndex ind) {
    }

    public void addTEMetaDataChangeListener(TEMetaDataChangeListener l) {
    }

    public String createUniqueName(String oldName) {
        return "";
    }

    public void deleteColumn(TEColumn col, boolean recursive) {
    }

    public void deleteColumnFromPrimaryKey(TEColumn col) {
    }

    public void deleteConstraint(TEConstraint constr) {
    }

    public void deleteIndex(TEIndex ind) {
    }

    public String[] getAlterSQL(int destServer) {
        return null;
    }

    public TEColumn[] getColumnList() {
        return this.columns;
    }

    public TEConstraint[] getConstraintList() {
        return this.constraints;
    }

    /**
     * Builds one statement: the strings[30] prefix, owner.name, strings[27], then for each column
     * its name, strings[29], type definition, a space and strings[31] or strings[26] depending on
     * nullability. destServer is not used. With three columns, strings[28] is placed twice,
     * between neighbours only; with no columns none is placed and strings[25] follows strings[27]
     * directly.
     */
    public String[] buildCreateTableSQL(int destServer) {
        StringBuffer columnStr = new StringBuffer(strings[30]);
        columnStr.append(this.table.getOwner()).append('.').append(this.table.getName()).append(strings[27]);
        for (int i = 0; i < this.columns.length; i++) {
            columnStr.append(this.columns[i].getName()).append(strings[29]).append(this.columns[i].getColumnType().getTypeDefinition()).append(' ').append(this.columns[i].isAllowNull() ? strings[31] : strings[26]);
            if (i < this.columns.length - 1) {
                columnStr.append(strings[28]);
            }
        }
        columnStr.append(strings[25]);
        return new String[]{columnStr.toString()};
    }

    public String[] getCreateSQL(int destServer) {
        // Delegates to the static helper in IfxTableMetaData, passing this object as the metadata
        // to render.
        return IfxTableMetaData.getCreateSQL(this, destServer);
    }

    public TEIndex[] getIndexList() {
        return this.indexes;
    }

    public Object getProperty(Object key) {
        return "";
    }

    public StorageOptions getStorageOptions() {
        return null;
    }

    public DatabaseObject getTable() {
        return this.table;
    }

    public TableOptions getTableOptions() {
        return null;
    }

    public void insertColumn(TEColumn setCol, int colno) {
    }

    public boolean isEditable() {
        return false;
    }

    public boolean isModified() {
        return false;
    }

    public void modifyColumn(TEColumn newColumn, TEColumn oldColumn, boolean modify) {
    }

    public void modifyConstraint(TEConstraint newConstr, TEConstraint oldContr) {
    }

    public void modifyIndex(TEIndex oldIndex, TEIndex setIndex) {
    }

    public void modifyStorageOptions(StorageOptions options, int table_storage) {
    }

    public void modifyTableOptions(TableOptions options) {
    }

    public void removeTEMetaDataChangeListener(TEMetaDataChangeListener l) {
    }

    public void saveInDatabase(boolean createObject) {
    }

    public void setEditable(boolean cur) {
    }

    public void setProperty(Object key, Object value, boolean force) {
    }

    public void updateTableState() {
    }

    /**
     * Replaces the index array with one IfxIndex per IndexDef; a null vector leaves the indexes
     * unchanged. Requires the columns to be built first, since column numbers index into
     * getColumnList.
     */
    public void buildIndexes(Vector info) throws Exception {
        if (info != null) {
            int[] columnNumbers;
            TEColumn[] tableCol;
            String type;
            Vector theIndexes = new Vector();
            Vector indexCol = new Vector();
            // kept across iterations: an index without a type reuses the previous column list
            TEColumn[] col = null;
            for (int c = 0; c < info.size(); c++) {
                IndexDef indInfo = (IndexDef) info.elementAt(c);
                columnNumbers = indInfo.columnNumbers;
                String enabled = indInfo.uniqueFlag;
                String owner = indInfo.owner;
                String clustered = indInfo.clustered;
                type = indInfo.indexType;
                if (!type.equalsIgnoreCase("")) {
                    tableCol = getColumnList();
                    indexCol.clear();
                    // Column numbers are 1-based, negative for descending, and end at the first
                    // zero. For example {2, -1, 0, 5} yields column 2 ascending and column 1
                    // descending; the 5 after the zero is ignored.
                    for (int l = 0; l < columnNumbers.length; l++) {
                        if (columnNumbers[l] != 0) {
                            boolean desc = false;
                            int colno = columnNumbers[l];
                            if (colno < 0) {
                                colno *= -1;
                                desc = true;
                            }
                            // The column is cloned so that setAscending affects only the index's
                            // copy and not the table's column.
                            TEColumn realCol = tableCol[colno - 1].getClone();
                            realCol.setAscending(!desc);
                            indexCol.add(realCol);
                        } else {
                            break;
                        }
                    }
                    col = (TEColumn[]) indexCol.toArray(new TEColumn[0]);
                }
                IfxIndex ind;
                // A name with leading blanks keeps exactly one leading space and loses the rest,
                // so "  ix1 " becomes " ix1"; any other name is simply trimmed.
                if (indInfo.indexName.startsWith(" ")) {
                    indInfo.indexName = new StringBuffer().append(" ").append(indInfo.indexName.trim()).toString();
                } else {
                    indInfo.indexName = indInfo.indexName.trim();
                }
                // A missing uniqueFlag is treated like the empty string before it decides the last
                // constructor argument.
                if (enabled == null) {
                    enabled = "";
                }
                ind = new IfxIndex(indInfo.indexName, owner, col, this.table, enabled.equals(""));
                // Bit value 2 of flags sets property strings[22] to strings[24]; createXML writes
                // this property back out under the same key.
                if ((indInfo.flags & 2) != 0) {
                    ind.setProperty(strings[22], strings[24]);
                }
                // The same type test as the column-resolution branch above decides this, so
                // exactly the indexes that reuse the previous column list get property
                // strings[21].
                if (type.equalsIgnoreCase("")) {
                    ind.setProperty(strings[21], "");
                }
                ind.setType(type);
                if (clustered.equals("")) {
                    ind.setClustered(true);
                }
                theIndexes.add(ind);
                ind.setStatus(1);
            }
            // The previous index array is replaced as a whole, never merged.
            this.indexes = (TEIndex[]) theIndexes.toArray(new TEIndex[0]);
        }
    }

    /**
     * Rebuilds the column array from ColumnDef records. A record without typeSpec throws before
     * the array is assigned, so the previous columns are kept and the whole build is abandoned.
     */
    public void buildColumns(Vector info) throws Exception {
        Vector theColumns = new Vector();
        for (int i = 0; i < info.size(); i++) {

            ColumnDef si = (ColumnDef) info.elementAt(i);
            if (si.typeSpec != null) {
                InformixType colType = new InformixType(null, si.typeSpec);
                boolean success = si.allowNull;
                new IfxColumn(si.name, colType, si.colNo, this.table);
                // col1 carries the type, nullability and key flags; for columns that have a
                // default it is used only as a template for col2 further down.
                IfxColumn col1 = new IfxColumn(si.name, colType, si.colNo, this.table, success, null, null, false);
                col1.setStatus(1);
                col1.setPhysicalPosition(i);
                col1.setPrimaryKey(si.primaryKey);
                col1.setForeignKey(si.foreignKey);
                String value = si.defaultValue;
                // Only when both defaultValue and defaultType are null does the column skip
                // default processing; otherwise both nulls become empty strings and are trimmed.
                if (value == null) {
                    String defaultValueText = si.defaultType;
                    if (defaultValueText == null) {
                        // no default at all: the column is taken as it is
                        theColumns.add(col1);
                        continue;
                    } else {
                        value = si.defaultValue;
                    }
                } else {
                    value = si.defaultValue;
                }
                if (value == null) {
                    si.defaultValue = "";
                }
                value = si.defaultType;
                if (value == null) {
                    si.defaultType = "";
                }
                si.defaultValue = si.defaultValue.trim();
                si.defaultType = si.defaultType.trim();
                // Certain defaultType values replace the default value with a fixed entry from
                // strings[].
                if (si.defaultType.equals("")) {
                    si.defaultValue = strings[38];
                } else if (si.defaultType.equals("")) {
                    si.defaultValue = strings[32];
                } else if (si.defaultType.equals("")) {
                    si.defaultValue = strings[36];
                } else if (si.defaultType.equals("")) {
                    si.defaultValue = strings[33];
                } else if (si.defaultType.equals("")) {
                    si.defaultValue = strings[34];
                }
                // For the listed generic type codes the default text loses everything up to its
                // first space when that space is past position 0: "X 42" becomes "42". A leading
                // space gives indexOf 0, so " 42" is only trimmed, to "42".
                switch (col1.getColumnType().getGenericTypeCode()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 7:
                    case 8:
                    case 10:
                    case 14:
                    case 17:
                        if (si.defaultValue.indexOf(" ") > 0) {
                            si.defaultValue = si.defaultValue.substring(si.defaultValue.indexOf(" ") + 1);
                        }
                        si.defaultValue = si.defaultValue.trim();
                        if (col1.getColumnType().getGenericTypeCode() == 8 && si.defaultValue.startsWith("")) {
                            si.defaultValue = si.defaultValue.substring(1);
                        }
                        break;
                    default:
                        // For distinct types, the type's field name is cut at its first separator
                        // and looked up in strings[37]; only when it is found there is the default
                        // text cut after its first space.
                        if (col1.getColumnType().isDistinct()) {
                            String dt = strings[37];
                            boolean quotes = false;
                            String type = col1.getColumnType().getFieldName();

                            if (type.indexOf("") > -1) {
                                type = type.substring(0, type.indexOf("")).trim();
                            } else if (type.indexOf(" ") > -1) {
                                type = type.substring(0, type.indexOf(" ")).trim();
                            }
                            if (dt.indexOf(new StringBuffer().append("").append(type).append("").toString()) > -1) {
                                quotes = true;
                            }
                            if (si.defaultValue.indexOf(" ") > 0) {
                                if (quotes != false) {
                                    si.defaultValue = si.defaultValue.substring(si.defaultValue.indexOf(" ") + 1);
                                }
                            }
                        }
                        break;
                }
                // The last constructor argument comes from defaultType; loadXML sets defaultType
                // when a column node carries strings[20], the attribute createXML writes for
                // isDefaultValueFunction.
                boolean add = !si.defaultType.equals("");
                // col2 takes its position from the list index i rather than si.colNo, which only
                // col1 used.
                TEColumn col2 = new IfxColumn(col1.getName(), col1.getColumnType(), i, col1.getTable(), col1.isAllowNull(), col1.getStorageOptions(), si.defaultValue, add);
                col2.setStatus(1);
                col2.setPrimaryKey(si.primaryKey);
                col2.setForeignKey(si.foreignKey);
                theColumns.add(col2);
            } else {
                // The message combines strings[35], the table name and the column name.
                throw new Exception(new StringBuffer().append(strings[35]).append(this.table.getName()).append("").append(si.name).toString());
            }
        }
        this.columns = (TEColumn[]) theColumns.toArray(new TEColumn[0]);
    }

    public int getTableId() {
        // -1 means no table is attached.
        if (this.table == null) {
            return -1;
        }
        return this.table.getID();
    }

    /**
     * Requires columns, indexes and constraints to be set, since their lengths are read without
     * null checks. Returns the new child node so callers can add more under it.
     */
    public AxmlNode createXML(AxmlNode parent) {

        AxmlNode tableNode = parent.addNode(defaultName);
        // the table description is only written when the parent is not already a table node
        if (!parent.isTag(strings[11])) {
            AxmlNode tabnode = tableNode.addNode(strings[11]);
            tabnode.setAttribute(strings[0], this.table.getName());
            if (this.table.getOwner() != null) {
                tabnode.setAttribute(strings[19], this.table.getOwner());
            }
            tabnode.setAttribute(strings[23], this.table.getDatabase());
            tabnode.setAttribute(strings[2], this.table.getID());
        }
        // The type text prefers the column's own getType and falls back to the type's full
        // definition when that is null.
        TEColumn[] cols = getColumnList();
        for (int i = 0; i < cols.length; i++) {
            TEColumn col = cols[i];
            AxmlNode colnode = tableNode.addNode(strings[3]);
            String columnType = cols[i].getType();
            if (columnType == null) {
                columnType = cols[i].getColumnType().getTypeDefinition();
            }
            colnode.setAttribute(strings[0], col.getName());
            colnode.setAttribute(strings[8], col.getColumnType().getGenericTypeCode());
            colnode.setAttribute(strings[6], col.getColumnType().getLength());
            colnode.setAttribute(strings[16], columnType);
            // Optional attributes are written only when they differ from the defaults loadXML
            // assumes. A column that disallows nulls gets strings[9]=false, and its absence reads
            // back as allowNull true.
            if (col.isForeignKey()) {
                colnode.setAttribute(strings[13], true);
            }
            if (col.isPrimaryKey()) {
                colnode.setAttribute(strings[1], true);
            }
            if (!col.isAllowNull()) {
                colnode.setAttribute(strings[9], false);
            }
            if (col.getDefaultValue() != null) {
                String defaultValue = col.getDefaultValue();
                colnode.setAttribute(strings[4], defaultValue);
            }
            if (col.isDefaultValueFunction()) {
                colnode.setAttribute(strings[20], true);
            }
        }
        TEIndex[] inds = getIndexList();
        for (int i = 0; i < inds.length; i++) {
            TEIndex ind = inds[i];
            AxmlNode indnode = tableNode.addNode(strings[14]);
            indnode.setAttribute(strings[0], ind.getName());
            if (ind.isClustered()) {
                indnode.setAttribute(strings[17], true);
            }
            // Likewise, strings[12] is written only for disabled indexes, because loadXML treats a
            // missing attribute as enabled.
            if (!ind.isEnabled()) {
                indnode.setAttribute(strings[12], false);
            }
            if (ind.getProperty(strings[22]) != null) {
                String filltype = ind.getProperty(strings[22]).toString();
                indnode.setAttribute(strings[22], filltype);
            }
            if (ind.getProperty(strings[21]) != null) {
                indnode.setAttribute(strings[21], ind.getProperty(strings[21]).toString());
            }
            String ownerS = ind.getOwner();
            // The owner is omitted when it is null or matches the table owner; loadXML then falls
            // back to the table owner.
            if (!(ownerS == null || (this.table != null && ownerS.equals(this.table.getOwner())))) {
                indnode.setAttribute(strings[19], ownerS);
            }
            indnode.setAttribute(strings[18], ind.getType());
            TEColumn[] indCols = ind.getColumnList();
            // Each index column is matched to a table column by name and written as its 1-based
            // position, negated when descending. A descending index on the third column gives -3.
            // A name with no match leaves 0 and writes no child, and an exception for one column
            // is printed and that column skipped.
            for (int c = 0; c < indCols.length; c++) {
                try {
                    int colSeq = 0;
                    for (int l = 0; l < this.columns.length; l++) {
                        if (this.columns[l].getName().equals(indCols[c].getName())) {
                            colSeq = l + 1;
                            if (indCols[c].isAscending()) {
                                break;
                            }
                            colSeq *= -1;
                            break;
                        }
                    }
                    if (colSeq != 0) {
                        AxmlNode indCol = indnode.addNode(strings[7]);
                        indCol.setAttribute(strings[5], colSeq);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        TEConstraint[] constraint = getConstraintList();
        for (int i = 0; i < constraint.length; i++) {
            // Every constraint is cast to IfxConstraint for the codec, which adds its own node
            // under tableNode.
            new ConstraintXmlCodec(((IfxConstraint) constraint[i])).createXML(tableNode);
        }
        return tableNode;
    }

    /**
     * Without a table, one is loaded from the node's strings[11] child. If that child is also
     * missing the table stays null, and loadXML then relies on per-column strings[15] for the
     * table id.
     */
    public static TETableMetaData fromXML(AxmlNode node, TableObject table) {
        if (table == null) {
            AxmlNode tabNode = node.getChildByTag(strings[11]);
            if (tabNode != null) {
                table = new TableObject();
                table.loadXML(tabNode);
            }
        }
        XmlTableMetaData metaData = new XmlTableMetaData(table);
        metaData.table = table;
        metaData.loadXML(node);
        return metaData;
    }

    /**
     * Reads what createXML wrote, in three stages: columns, then indexes, then constraints. A
     * failing stage prints its exception and returns, leaving the later stages unloaded.
     */
    public void loadXML(AxmlNode node) {
        AxmlNode colnode;
        Vector infos = new Vector();
        int tabId = -1;
        AxmlNode tabnode = node.getChildByTag(strings[11]);
        if (tabnode != null) {
            // The table id comes from strings[2], which createXML writes as the table's ID.
            tabId = tabnode.getAttributeInt(strings[2]);
        }
        int position = 0;
        // Starts at the first strings[3] child and follows next() until it returns null.
        for (colnode = node.getChildByTag(strings[3]); colnode != null; colnode = colnode.next()) {
            ColumnDef info = new ColumnDef();
            info.tableId = tabId;
            info.name = colnode.getAttribute(strings[0]);
            info.colType = colnode.getAttributeInt(strings[8]);
            info.colLength = colnode.getAttributeInt(strings[6]);
            info.typeSpec = colnode.getAttribute(strings[16]);
            // Without strings[10] the column number is the running position, 0 for the first
            // column read.
            if (colnode.hasAttribute(strings[10])) {
                info.colNo = colnode.getAttributeInt(strings[10]);
            } else {
                info.colNo = position;
            }
            if (info.tableId == -1) {
                info.tableId = colnode.getAttributeInt(strings[15]);
            }
            // A missing default stays null rather than empty, so buildColumns can tell "no
            // default" apart from an empty one.
            if (colnode.hasAttribute(strings[4])) {
                info.defaultValue = colnode.getAttribute(strings[4]);
            } else {
                info.defaultValue = null;
            }
            info.primaryKey = colnode.getAttributeBool(strings[1]);
            info.foreignKey = colnode.getAttributeBool(strings[13]);
            // A missing strings[9] means the column allows nulls.
            if (colnode.hasAttribute(strings[9])) {
                info.allowNull = colnode.getAttributeBool(strings[9]);
            } else {
                info.allowNull = true;
            }
            if (colnode.getAttributeBool(strings[20])) {
                info.defaultType = "";
            }
            infos.add(info);
            position++;
        }
        try {
            buildColumns(infos);
        } catch (Exception err) {
            err.printStackTrace();
            return;
        }
        // The same vector is reused for the index records after the column records have been
        // consumed.
        infos.clear();
        for (AxmlNode indexNode = node.getChildByTag(strings[14]); indexNode != null; indexNode = indexNode.next()) {
            IndexDef indexInfo = new IndexDef();
            indexInfo.indexName = indexNode.getAttribute(strings[0]);
            indexInfo.clustered = indexNode.getAttribute(strings[17]);
            // A missing strings[12] counts as enabled.
            boolean enabled = indexNode.hasAttribute(strings[12]) ? indexNode.getAttributeBool(strings[12]) : true;
            if (enabled) {
                indexInfo.uniqueFlag = "";
            } else {
                indexInfo.uniqueFlag = "";
            }
            // Without an explicit owner, the index inherits the table owner when a table is
            // present, or stays unset otherwise.
            if (indexNode.hasAttribute(strings[19])) {
                indexInfo.owner = indexNode.getAttribute(strings[19]);
            } else if (this.table != null) {
                indexInfo.owner = this.table.getOwner();
            }
            indexInfo.indexType = indexNode.getAttribute(strings[18]);
            AxmlNode colData = indexNode.getChildByTag(strings[7]);
            // Fills columnNumbers in document order with the signed sequences createXML wrote; the
            // IndexDef's array must be large enough for every strings[7] child.
            for (int i = 0; colData != null; i++) {
                indexInfo.columnNumbers[i] = colData.getAttributeInt(strings[5]);
                colData = colData.next();
            }
            infos.add(indexInfo);
        }
        try {
            buildIndexes(infos);
        } catch (Exception err) {
            err.printStackTrace();
            return;
        }
        AxmlNode con = node.getChildByTag(ConstraintXmlCodec.constraintTag);
        infos.clear();
        for (; con != null; con = con.next()) {
            // The parser receives the table only when it is a TableObject, and null otherwise.
            infos.add(ConstraintXmlCodec.parseConstraint(this.table instanceof TableObject ? (TableObject) this.table : null, con));
        }
        this.constraints = (TEConstraint[]) infos.toArray(new TEConstraint[0]);
    }

    public Object getClone() throws Exception {
        // Copies from the original source when there is one, so the clone gets the arrays that
        // source returns; otherwise it takes this object's current arrays.
        return new XmlTableMetaData(this.source != null ? this.source : this);
    }

    // first step of the string decoding: a single character is xor-ed with 0x28
    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 0) return chars;
        int length;
        // Inputs of two or more characters return unchanged here. Only a one-character input,
        // which is neither 0 nor at least 2 long, leaves the loop and is modified.
        do {
            length = chars.length;
            if (length >= 2) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0x28;
        return chars;
    }

    // second step of the string decoding: xor with a repeating five-value key
    private static String decodeChars(char[] chars) {
        int length = chars.length;
        if (chars.length == 0) return "";
        int i = 0;
        do {
            int key;
            // The key depends on position modulo 5: index 7 gives 7 % 5 = 2 and key 75, and index
            // 4 gives key 40.
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < length);
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
