package com.alvino.refanalyzer.impl;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.reference.ReferenceObject;
import com.alvino.ifxstudio.api.tableeditor.DataType;
import com.alvino.ifxstudio.api.tableeditor.StorageOptionFragment;
import com.alvino.ifxstudio.api.tableeditor.StorageOptions;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.tableeditor.TEConstraint;
import com.alvino.ifxstudio.api.tableeditor.TEIndex;
import com.alvino.ifxstudio.api.tableeditor.TETableMetaData;
import com.alvino.ifxstudio.api.tableeditor.TableOptions;
import com.alvino.ifxstudio.informix.InformixAccessor;
import com.alvino.ifxstudio.informix.tableeditor.IfxConstraint;
import com.alvino.ifxstudio.informix.tableeditor.IfxTableMetaData;
import com.alvino.ifxstudio.informix.tableeditor.IfxTableMetaDataConstants;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Class TableDdlWriter is used to create CREATE TABLE sql list
 */
class TableDdlWriter {

    // Informix SQL type codes
    public static final int TYPE_CHAR = 0;
    public static final int TYPE_SMALLINT = 1;
    public static final int TYPE_INTEGER = 2;
    public static final int TYPE_FLOAT = 3;
    public static final int TYPE_SMALLFLOAT = 4;
    public static final int TYPE_DECIMAL = 5;
    public static final int TYPE_SERIAL = 6;
    public static final int TYPE_DATE = 7;
    public static final int TYPE_MONEY = 8;
    public static final int TYPE_DATETIME = 10;
    public static final int TYPE_BYTE = 11;
    public static final int TYPE_TEXT = 12;
    public static final int TYPE_VARCHAR = 13;
    public static final int TYPE_INTERVAL = 14;
    public static final int TYPE_NCHAR = 15;
    public static final int TYPE_NVARCHAR = 16;
    public static final int TYPE_INT8 = 17;
    public static final int TYPE_SERIAL8 = 18;
    public static final int TYPE_SET = 19;
    public static final int TYPE_MULTISET = 20;
    public static final int TYPE_LIST = 21;
    public static final int TYPE_ROW = 22;
    public static final int TYPE_LVARCHAR = 40;
    public static final int TYPE_BIGINT = 52;
    public static final int TYPE_BIGSERIAL = 53;

    /**
     * Counts the newline characters contained in the buffer starting at the
     * given index.
     * 
     * @param tabtext	string to be analyzed
     * @param start		start index to start analyze
     * @return	number of lines contained in that string
     */
    public static int countLinesFrom(StringBuffer tabtext, int start) {
        int lineCount = 0;

        for (int i = start; i < tabtext.length(); i++) {
            if (tabtext.charAt(i) == '\n') {
                lineCount++;
            }
        }

        return lineCount;
    }
    
    /**
     * Appends into an SQL buffer a list of column definitions reading from the
     * column supplied.
     * 
     * @param column	column to be read
     * @param disBuf	buffer to append the info
     * @param lastCol   boolean value
     */
    public static void appendColumnDef(TEColumn column, StringBuffer disBuf, boolean lastCol) {
        if (disBuf.length() > 0) {
            disBuf.append("\n");
        }
        disBuf.append(decodeString(""));
        disBuf.append(column.getName());
        disBuf.append(" ").append(column.getColumnType().getTypeDefinition());

        if (column.getStorageOptions() != null) {
            String ctype = column.getColumnType().getTypeDefinition().toUpperCase();

            if (!ctype.equals(decodeString(""))
                    && !ctype.equals(decodeString(""))) {
                if (!column.getColumnType().isComplex()) {
                    disBuf.append(" ").append(column.getStorageOptions().getSQLDescription(0));
                }
            }
        }

        if (column.getDefaultValue() != null) {
            disBuf.append(decodeString("")).append(defaultValueText(column));
        }

        if (!column.isAllowNull()) {
            disBuf.append(decodeString(""));
        }

        if (!lastCol) {
            disBuf.append("");
        }
    }

    /**
     * Returns the String representation of the default value for the column supplied
     * 
     * @param tecol	TEColumn to be analyzed
     * @return the String representation of the default value for the column supplied
     */
    public static String defaultValueText(TEColumn tecol) {
        String defaultValue = "";
        DataType dataType = tecol.getColumnType();
        String value = tecol.getDefaultValue();

        if (value == null) {
            return defaultValue;
        }

        value = tecol.getDefaultValue();

        // strip one pair of enclosing quotes
        if (value.length() > 1 && value.startsWith("") && value.endsWith("")) {
            value = value.substring(1, value.length() - 1);
        } else if (value.length() > 1 && value.startsWith("") && value.endsWith("")) {
            value = value.substring(1, value.length() - 1);
        }

        if (tecol.getColumnType().getGenericTypeCode() == TYPE_DATETIME) {
            if (tecol.isDefaultValueFunction()) {
                defaultValue = value
                        + " "
                        + InformixAccessor.decodeDateTimeModifier(tecol.getColumnType()
                                .getLength()).trim();
            } else {
                defaultValue = decodeString("") + value
                        + decodeString("")
                        + InformixAccessor.decodeDateTimeModifier(tecol.getColumnType()
                                .getLength()).trim();
            }
        } else if (tecol.getColumnType().getGenericTypeCode() == TYPE_INTERVAL) {
            if (tecol.isDefaultValueFunction()) {
                defaultValue = value;
            } else {
                defaultValue = decodeString("") + value
                        + decodeString("")
                        + InformixAccessor.decodeDateTimeModifier(tecol.getColumnType()
                                .getLength()).trim();
            }
        } else if (dataType.isQuotesExpected()) {
            if (tecol.isDefaultValueFunction()) {
                defaultValue = tecol.getDefaultValue();
            } else {
                defaultValue = "" + value + "";
            }
        } else {
            defaultValue = tecol.getDefaultValue();
        }

        return defaultValue;
    }
    
    /**
     * Returns the String representation of the table options (extent size + 
     * next size + lock mode) reading from the option supplied
     * 
     * @param tblopt options to be read
     * @return	String representation of the table options (extent size + 
     * next size + lock mode)
     */
    public static String tableOptionsClause(TableOptions tblopt) {
        StringBuffer tabspace = new StringBuffer("");

        tabspace.append(decodeString(""))
            .append(tblopt.getExtSize())
            .append(decodeString(""))
            .append(tblopt.getNextSize());

        String lockingMode = tblopt.getLockMode();

        if (lockingMode.equalsIgnoreCase("")) {
            tabspace.append(decodeString(""));
        } else if (lockingMode.equalsIgnoreCase("")) {
            tabspace.append(decodeString(""));
        } else if (lockingMode.equalsIgnoreCase("")) {
            tabspace.append(decodeString(""));
        }

        return tabspace.toString();
    }

    /**
     * Returns the SQL Description of the supplied storage options
     * 
     * @param store	storage options
     * @return the SQL Description of the supplied storage options
     */
    public static String storageDescription(StorageOptions store) {
        return store.getSQLDescription(0);
    }

    /**
     * Describe the fragmentation clause for a table, an index or a column.
     *
     * @param store The storage options to be described.
     * @return The SQL representation of that fragmentation clause, or null
     * when the options belong to no known object
     */
    public static String fragmentClause(StorageOptions store) {
        String fragString = null;
        String frag_type = null;
        int objType = 0; //1 is a database object, 2 is an index, 3 is a column
        Object owner = store.getProperty(decodeString(""));

        if (owner instanceof DatabaseObject) {
            objType = 1;
        } else if (owner instanceof TEColumn) {
            objType = 3;
        } else if (owner instanceof TEIndex) {
            objType = 2;
        }

        StorageOptionFragment[] fragments = store.getStorageOptionFragments();
        frag_type = store.getType();

        if (objType == 1) {
            if (frag_type.equals("")) {
                fragString = decodeString("");

                for (int i = 0, n = fragments.length; i < n; i++) {
                    String loc = fragments[i].getExpression();

                    if (loc.indexOf("") < 0) {
                        fragments[i].setExpression("" + fragments[i].getExpression()
                                + "");
                    }

                    if (fragments[i].isRemainder()) {
                        fragString += decodeString("") + fragments[i].getLocation()
                                + "";
                    } else {
                        fragString += " " + fragments[i].getExpression() + decodeString("")
                                + fragments[i].getLocation() + "";
                    }
                }

                fragString = fragString.substring(0, fragString.length() - 1);
            } else if (frag_type.equals("")) {
                fragString = decodeString("");

                int n = fragments.length;

                for (int i = 0; i <= n - 2; i++) {
                    fragString += fragments[i].getLocation() + "";
                }

                fragString += fragments[n - 1].getLocation();
            } else if (frag_type.equals("")) {
                fragString = decodeString("") + fragments[0].getLocation();
            } else if (frag_type.equals(IfxTableMetaDataConstants.FRAGMENATION_TYPE_XPS_HYBRID)
                               || frag_type.equals("") || frag_type.equals("")
                               || frag_type.equals(IfxTableMetaDataConstants.FRAGMENATION_TYPE_XPS_GUITYPE)) {
            	String condensed = fragments[0].getExpression();

                fragString = condensed;

                if (!fragString.startsWith(decodeString(""))) {
                    fragString = decodeString("") + fragString;
                }
            } else {
                fragString = "";
            }
        } else if (objType == 3) {
            TEColumn owncol = (TEColumn) owner;
            String tecoltype = owncol.getColumnType().getTypeDefinition().toUpperCase();

            if (tecoltype.equals(decodeString(""))
                    || tecoltype.equals(decodeString(""))
                    || (owncol.getColumnType().isComplex() && frag_type.equals(""))) {
                fragString = owncol.getName() + decodeString("");
            } else if (frag_type.equals("")) {
                return decodeString("") + fragments[0].getLocation();
            } else {
                return "";
            }

            String dblist = "";

            for (int i = 0; i < fragments.length; i++) {
                dblist += "" + fragments[i].getLocation();
            }

            dblist = dblist.substring(1);
            fragString += "" + dblist + "";
        } else if (objType == 2) {
            if (frag_type.equals("")) {
                fragString = decodeString("");

                for (int i = 0, n = fragments.length; i < n; i++) {
                    String loc = fragments[i].getExpression();

                    if (loc.indexOf("") < 0) {
                        fragments[i].setExpression("" + fragments[i].getExpression()
                                + "");
                    }

                    if (fragments[i].isRemainder()) {
                        fragString += decodeString("") + fragments[i].getLocation() + "";
                    } else {
                        fragString += " " + fragments[i].getExpression()
                                + decodeString("")
                                + fragments[i].getLocation() + "";
                    }
                }

                fragString = fragString.substring(0, fragString.length() - 1);
            } else if (frag_type.equals(IfxTableMetaDataConstants.FRAGMENATION_TYPE_XPS_HYBRID)
                               || frag_type.equals("") || frag_type.equals("")
                               || frag_type.equals(IfxTableMetaDataConstants.FRAGMENATION_TYPE_XPS_GUITYPE)) {
                fragString = fragments[0].getExpression();

                if (!fragString.startsWith(decodeString(""))) {
                    fragString = decodeString("") + fragString;
                }
            } else if (frag_type.equals("")) {
                fragString = decodeString("") + fragments[0].getLocation();
            } else {
                fragString = "";
            }
        }

        return fragString;
    }
    
    /**
     * This function appends the description of the index passed to the
     * description buffer.
     *
     * @param c The input index.
     * @param col The generation flags.
     * @param dis The description buffer.
     * @return The number of lines that have been added to the description.
     */
    private static int appendIndex(TEIndex c, int col, StringBuffer dis) {
        int lines = 0;
        boolean output_fragment_desc = false;
        boolean unqualified = ((col & 1) != 0);

        String indexName = "";
        String owningTableName = "";
        int Lnumber = dis.length();
        dis.append(decodeString(""));

        if (c.isUnique()) {
            dis.append(decodeString(""));
        }

        if (c.getType().startsWith("")) {
            dis.append(decodeString(""));
        }

        if (c.isClustered()) {
            dis.append(decodeString(""));
        }

        indexName = c.getName();
        owningTableName = c.getTable().getName();

        if (!unqualified) {
            owningTableName = "" + c.getTable().getOwner() + decodeString("") + c.getTable().getName();
            indexName = "" + c.getOwner() + decodeString("") + c.getName();
        }

        if (output_fragment_desc) {
            indexName = decodeString("");
        }

        dis.append(decodeString("")).append(indexName).append(decodeString(""))
            .append(owningTableName + decodeString(""));

        TEColumn[] IndexList = c.getColumnList();
        int nfields = IndexList.length;
        String crit = c.getType();

        if (crit.equals(decodeString(""))) {
            String expr = (String) c.getProperty(decodeString(""));

            if (expr == null) {
                expr = "";
            }

            dis.append(expr);
        } else {
            for (int i = 0; i <= nfields - 2; i++) {
                dis.append(decodeString("")).append(IndexList[i].getName());

                if (!IndexList[i].isAscending()) {
                    dis.append(decodeString(""));
                }

                dis.append(decodeString(""));
            }

            if (nfields > 0) {
                dis.append(decodeString("")).append(IndexList[nfields - 1].getName());

                if (!IndexList[nfields - 1].isAscending()) {
                    dis.append(decodeString(""));
                }
            }
        }

        dis.append(decodeString(""));

        if (c.getFillFactor() != 90) {
            dis.append(decodeString("")).append(c.getFillFactor());
        }

        boolean about2cluster = ((col & 64) != 0);
        StorageOptions storage = c.getStorageOptions();

        if (storage != null && !about2cluster) {
            String storageDescr = storageDescription(storage);

            if (!"".equals(storageDescr) && (storageDescr != null)) {
                storageDescr = decodeString("") + storageDescr;
            }

            dis.append(storageDescr);
        }

        if (!c.isEnabled()) {
            dis.append(decodeString(""));
        }

        Boolean copyFlag = (Boolean) c.getProperty(decodeString(""));

        if (copyFlag == null) {
            copyFlag = new Boolean(false);
        }

        if (copyFlag.booleanValue()) {
            dis.append(decodeString(""));
        }

        String constrname = (String) c.getProperty(decodeString(""));

        if (decodeString("").equals(constrname)) {
            dis.append(decodeString(""));
        }

        dis.append(decodeString(""));
        lines = countLinesFrom(dis, Lnumber);

        return lines;
    }

    /**
     * Collects the storage clauses of the given columns.
     *
     * @param columns The columns to be read.
     * @return The storage clause text.
     */
    private static String columnStorageClause(TEColumn[] columns) {
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < columns.length; i++) {
            TEColumn column = columns[i];

            if (column.getStorageOptions() != null) {
                String ctype = column.getColumnType().getTypeDefinition().toUpperCase();

                if (ctype.equals(decodeString(""))) {
                    buffer.append(decodeString(""))
                        .append(column.getStorageOptions().getSQLDescription(0));
                } else if (ctype.equals(decodeString(""))) {
                    buffer.append(decodeString(""))
                        .append(column.getStorageOptions().getSQLDescription(0));
                } else if (column.getColumnType().isComplex()) {
                    buffer.append(decodeString(""))
                        .append(column.getStorageOptions().getSQLDescription(0));
                }
            }
        }

        if (buffer.length() > 0) {
            buffer.append(decodeString("")).append(buffer.substring(6));
        }

        return buffer.toString();
    }

    /**
     * This function appends the text describing the constraint to the
     * description buffer. The mode of the generation of the constraint is
     * passed to the function using the col variable.
     *
     * @param fk The constraint.
     * @param col The generation flags.
     * @param dis The description buffer.
     * @return The number of lines that have been added to the description.
     */
    private static int appendConstraint(TEConstraint fk, int col, StringBuffer dis) {
        int Lnumber = 0;
        TEColumn[] ColList = null;
        Lnumber = dis.length();

        if (fk.getIndex() != null) {
            ColList = fk.getIndex().getColumnList();
        }

        boolean CascDelete = ((col & 0x200) != 0);
        boolean RESTRICT_MODE = ((col & 1) != 0);

        dis.append(decodeString(""))
            .append('\'').append(fk.getTable().getOwner())
            .append(decodeString("")).append(fk.getTable().getName());

        dis.append(decodeString(""));

        String constraintType = fk.getType();

        if (constraintType.equals("")) {
            dis.append(decodeString("")).append(decodeString(""))
                .append(fk.getExpression().trim()).append("");
        } else if (constraintType.equals("")) {
            dis.append(decodeString("")).append(decodeString(""));

            int n = ColList.length;

            for (int i = 0; i < n; i++) {
                dis.append(ColList[i].getName()).append(decodeString(""));
            }

            dis.setCharAt(dis.length() - 2, ' ');
            dis.append("");
        } else if (constraintType.equals("")) {
            dis.append(decodeString("")).append(decodeString(""));

            int n = ColList.length;

            for (int i = 0; i < n; i++) {
                dis.append(ColList[i].getName()).append(decodeString(""));
            }

            dis.setCharAt(dis.length() - 2, ' ');
            dis.append("");
        } else if (constraintType.equals("") || constraintType.equals("")) {
            dis.append(decodeString("")).append(decodeString(""));

            int n = ColList.length;

            for (int i = 0; i < n; i++) {
                dis.append(ColList[i].getName()).append(decodeString(""));
            }

            dis.setCharAt(dis.length() - 2, ' ');

            TEConstraint ref_cns = fk.getRefConstraint();
            String reftname = ref_cns.getTable().getName();

            if (!RESTRICT_MODE) {
                reftname = "" + ref_cns.getTable().getOwner() + decodeString("") + reftname;
            }

            dis.append(decodeString("")).append(reftname).append(decodeString(""));

            TEIndex rind = ref_cns.getIndex();
            ColList = rind.getColumnList();

            n = ColList.length;

            for (int i = 0; i < n; i++) {
                dis.append(ColList[i].getName()).append(decodeString(""));
            }

            dis.setCharAt(dis.length() - 2, ' ');
            dis.append(decodeString(""));

            boolean CASCADE = fk.getDeleteCascade();

            if (CASCADE) {
                dis.append(decodeString(""));
            }
        }

        dis.append(decodeString(""));
        Lnumber = countLinesFrom(dis, Lnumber);

        return Lnumber;
    }

    /**
     * Get the fill out the table schema qualified name.
     * 
     * @param tbv table
     * @param dis description buffer
     */
    static void appendOwnedTableName(IfxTableMetaData tbv, StringBuffer dis) {
        String creator = (String) tbv.getProperty(decodeString(""));

        if (creator == null) {
            creator = "";
        }

        if (creator.equals(decodeString(""))) {
            creator = "";
        }

        int lenCreator = creator.length();

        if (lenCreator > 0) {
            dis.append(decodeString(""))
                .append(creator).append(decodeString("")).append(tbv.getTable().getName())
                .append(decodeString(""));
        } else {
            dis.append(decodeString(""))
                .append(tbv.getTable().getName()).append(decodeString(""));
        }
    }

    /**
     * This function constructs a vector with an int inside included.
     * 
     * @param v the vector to contain the int.
     * @param i the value of the int to be included.
     * @param n the number of ints to be included.
     */
    static void fillIntegers(Vector v, int i, int n) {
        for (int k = 0; k < n; k++) {
            v.add(new Integer(i));
        }
    }

    /**
     * The following code builds a list of objects for which DDL can be
     * generated. It uses the objects vector passed as an argument together with
     * the table definitions hash in order to build a list of objects that can
     * be actually used to generate the DDL statement list.
     *
     * @param client The database accessor of the client.
     * @param objects The objects to be used to generate the statements.
     * @param progress The progress of the generation.
     * @param tdhash The definitions of the tables.
     * @param objnameHash cross-ref of objects and table definitions
     * @param objectNameList receives the list of table ids
     * @return The list of table names.
     * @throws SQLException
     */
    private static String buildObjectList(DatabaseAccessor client, Vector objects, LoadProgress progress,
            HashMap tdhash, HashMap objnameHash,
            StringBuffer objectNameList) throws SQLException {
        StringBuffer objectIDlist = new StringBuffer();
        int ntables = 0;
        objectNameList.setLength(0);
        objectNameList.append("");

        //***************************************************************************
        //
        // Collect the ids of the objects you are interested in getting a
        // list of statements for. Make the table definitions.
        //
        //***************************************************************************
        DatabaseObject dbobj;

        for (int i = 0; i < objects.size(); i++) {
            dbobj = ((ReferenceObject) objects.elementAt(i)).getObject();

            if ((dbobj.getType() == 1) || (dbobj.getType() == 4)) {
                if (ntables == 0) {
                    if (progress.isQualified()) {
                        objectIDlist.append(decodeString(""));
                    } else {
                        objectIDlist.append(decodeString(""));
                    }
                }

                if (ntables > 0) {
                    objectIDlist.append("");
                    objectNameList.append("");
                }

                objectNameList.append(dbobj.getID());

                if (progress.isQualified()) {
                	objectIDlist.append("").append(dbobj.getOwner()).append("")
                	    .append(dbobj.getName()).append("");
                } else {
                	objectIDlist.append("").append(dbobj.getName()).append("");
                }
                
                IfxTableLoader tdc = new IfxTableLoader(new TableObject(dbobj.getDatabase(), dbobj.getOwner(), dbobj.getName(), dbobj.getID()));
                tdc.pendingId = new Integer(dbobj.getID());

                tdc.setTableObject(dbobj);
                tdhash.put(tdc.pendingId, tdc);
                objnameHash.put(LoadProgress.keyOf(dbobj), tdc);

                ++ntables;
            }
        }

        objectIDlist.append("");
        objectNameList.append("");

        return objectIDlist.toString();
    }

    /**
     * This function loads the info into the columncounter.
     * 
     * @param client The database client.
     * @param progress The progress bar.
     * @param listvalue list of table ids
     * @param counters Column counters.
     */
    static void loadColumns(DatabaseAccessor client, LoadProgress progress, String listvalue, HashMap counters) throws SQLException {
        try {
        	int id_index = 6; //id value column index  in result set
        	String query;
        	if (progress.hasFilter()) {
        		query = decodeString("") + listvalue + decodeString("");
        	} else {
        		query = decodeString("") + listvalue + decodeString("");
        	}
        	
        	ResultSet rset = client.executeResults(query);
            ColumnDef col = null;

            while (rset.next()) {
                progress.tick();

                Integer tableID = new Integer(rset.getInt(id_index));

                Vector r = (Vector) counters.get(tableID);

                if (r == null) {
                    r = new Vector(30);
                }

                col = new ColumnDef();
                col.name = rset.getString(1).trim();
                col.colNo = rset.getInt(2);
                col.colType = rset.getInt(3);
                col.colLength = rset.getInt(4);
                col.extendedId = rset.getInt(5);
                col.tableId = rset.getInt(id_index);
                col.defaultType = rset.getString(7);
                col.defaultValue = rset.getString(8);
                col.remarks = "";
                r.add(col);
                counters.put(tableID, r);
            }

            rset.close();
        } catch (Exception e) {
        	throw e;
        }
    }

    /**
     * Load indexes to a given table
     * 
     * @param client The database client.
     * @param progress The progress bar.
     * @param listvalue table list
     * @param idxCounters The index def counter.
     * @param ProblemIndexes The index definitions by key name.
     */
    static void loadIndexes(DatabaseAccessor client, LoadProgress progress, String listvalue, HashMap idxCounters,
            HashMap ProblemIndexes) throws SQLException {
        IndexDef idd = null;
        ResultSet indsets;
        String query;

        if ((progress.getStage() == 5) || (progress.getStage() == 8)) {
            String restrictSQL = "";

            if (progress.hasSchema()) {
                restrictSQL = decodeString("");
            }

            query = decodeString("")
                            + restrictSQL
                            + decodeString("")
                            + decodeString("") + listvalue;
        } else {
            query = decodeString("")
                            + listvalue
                            + decodeString("");
        }

        Integer insk = null;
        Vector r = null;

        idxCounters.clear();

        indsets = client.executeResults(query);

        while (indsets.next()) {
            progress.tick();

            insk = new Integer(indsets.getInt(22));

            r = (Vector) idxCounters.get(insk);

            if (r == null) {
                r = new Vector();
            }

            idd = new IndexDef();
            idd.indexName = indsets.getString(1);
            idd.owner = indsets.getString(2);
            idd.tableName = indsets.getString(3);

            for (int i = 0; i <= 15; i++) {
                idd.columnNumbers[i] = indsets.getInt(i + 4);
            }

            idd.indexType = indsets.getString(20);
            idd.keyName = indsets.getString(21);
            idd.indexId = indsets.getInt(23);

            r.add(idd);
            idxCounters.put(insk, r);

            //the key name will be used to connect with the constraints
            ProblemIndexes.put(idd.keyName, idd);
        }

        indsets.close();
    }

    /**
     * Get constraint definitions
     * 
     * @param client db accessor
     * @param progress object to view progress
     * @param listvalue tables list
     * @param tabhash table hash
     * @param constraintCounter constrains ccounter
     * @throws SQLException
     */
    static void loadConstraints(DatabaseAccessor client, LoadProgress progress, String listvalue, HashMap tabhash,
            HashMap constraintCounter) throws SQLException {
        constraintCounter.clear();

        ResultSet consets;

        if (progress.hasFilter()) {
            consets = client.executeResults(decodeString("") + listvalue);
        } else {
            consets = client.executeResults(decodeString("") + listvalue);
        }

        StringBuffer s = new StringBuffer();
        HashMap ch = new HashMap();
        Integer val;

        Vector r;

        IfxConstraint ifxc = null;
        ConstraintDef cd = null;

        while (consets.next()) {
            val = new Integer(consets.getInt(6));
            r = (Vector) constraintCounter.get(val);

            if (r == null) {
                r = new Vector();
            }

            String cname = consets.getString(1).trim();
            String constrtype = consets.getString(2).trim();
            String refName = consets.getString(3);
            String columnname = consets.getString(4);

            if ((columnname != null) && (columnname.length() > 1)) {
                int spid = columnname.indexOf(' ', 1);

                if (spid > -1) {
                    columnname = columnname.substring(0, spid);
                }
            }

            DatabaseObject tbo = null;
            IfxTableLoader ht = (IfxTableLoader) tabhash.get(val);

            if (ht != null) {
                ht = (IfxTableLoader) tabhash.get(val);
                tbo = ht.tableObject;
            }

            Integer constraintId = new Integer(consets.getInt(5));
            ifxc = new IfxConstraint(cname, refName, constrtype, tbo, constraintId);
            cd = new ConstraintDef();
            cd.constraint = ifxc;
            cd.indexName = columnname;
            r.add(cd);

            constraintCounter.put(val, r);
        }

        consets.close();
    }

    static DatabaseObject findObjectById(DatabaseAccessor client, int id) throws SQLException {
        ResultSet rs = client.executeResults(decodeString("") + id);
        DatabaseObject ret = null;
        if (rs != null && rs.next()) {
            ret = client.synthesizeObject(1, rs.getString(1).trim(), rs.getString(2).trim(), client.getDatabase());
        }
        rs.close();
        return ret;
    }
    
    /**
     * Loads the columns, indexes and constraints of the pending tables.
     *
     * @param client The database accessor.
     * @param pendingObjects The reference objects to be loaded.
     * @param progress The progress of the load.
     * @param errors Receives the errors raised while loading constraints.
     * @return The table definitions by object key, or null when nothing is pending.
     * @throws Exception
     */
    public static HashMap loadDatabaseMetadata(DatabaseAccessor client, Vector pendingObjects, LoadProgress progress, 
    		StringBuffer errors) throws Exception{
        if ( pendingObjects.size() == 0 ){
            return null;
        }

        HashMap objectList = new HashMap();

        try {

            HashMap counters = new HashMap();
            HashMap tabhash = new HashMap();
            HashMap CustomIndexes = new HashMap();
            HashMap indexCounters = new HashMap();
            StringBuffer objectNameList = new StringBuffer();
            
            buildObjectList(client, pendingObjects, progress, tabhash, objectList, objectNameList);
            boolean listIndexes=objectNameList.length()>2;
            if (listIndexes){
                loadColumns(client,progress,objectNameList.toString(),counters);
            }
            progress.tablesById=tabhash;

            // Load the columns of each table.
            Iterator values = tabhash.values().iterator();
            IfxTableLoader tc;

            while (values.hasNext()) {
                tc = (IfxTableLoader) values.next();
                progress.tick();

                Vector cc = (Vector) counters.get(tc.pendingId);

                if (cc == null) {
                    continue;
                }

                if (cc.size() <= 0) {
                    continue;
                }

                tc.loadColumns(cc, client);
                tc.clearFragmentation();
            }

            progress.tick();
            progress.advance(0.10);

            //load indexes for all tables
            if (listIndexes){
                loadIndexes(client,progress,objectNameList.toString(),counters,CustomIndexes);
            }

            // Assign the indexes to each table.
            values = tabhash.values().iterator();

            while (values.hasNext()) {
                tc = (IfxTableLoader) values.next();
                progress.tick();

                Vector cc = (Vector) counters.get(tc.pendingId);

                if (cc == null) {
                    continue;
                }

                if (cc.size() <= 0) {
                    continue;
                }

                tc.loadIndexes(cc, false);
            }

            progress.tick();
            progress.advance(0.20);

            //load all constraints
            HashMap constraintCounters = new HashMap();
            if (listIndexes){
                loadConstraints(client,progress,objectNameList.toString(),tabhash,constraintCounters);
            }
            
            //tabhash MUST have keys as integers representing table ids   
            HashMap references=new HashMap();
            HashMap tabObjHash=new HashMap();
            ResultSet rs=client.executeResults(decodeString(""));
            int col=0;
            int cns_id=0;
            int cns_table=0;
            int cns_parent=0;
            String cns_deleterule=null;
            String cns_idxname=null;
            String cns_parent_idxname=null;
            String cns_parent_owner=null;
            String cns_type=null;
            ConstraintRecord cr=null;
            DatabaseObject parent=null;
            
            TETableMetaData tbmdx=null; 
            String cns_tbname=null;
            String cns_ownername=null;
            String cns_parent_tbname=null;
            String cns_parent_owname=null;
            
            while (rs.next()){
                col=1;
                cns_id=rs.getInt(col++);
                cns_table=rs.getInt(col++);
                cns_idxname=rs.getString(col++);
                cns_parent=rs.getInt(col++);
                cns_parent_idxname=rs.getString(col++);
                cns_parent_owner=rs.getString(col++);
                cns_deleterule=rs.getString(col++);
                cns_type=rs.getString(col++);
                
                tbmdx=(TETableMetaData)tabhash.get(new Integer(cns_table));
                if (tbmdx==null){
                    //find the object with the correct owner
                   parent=(DatabaseObject)tabObjHash.get(new Integer(cns_table));
                   if (parent==null) parent=findObjectById(client, cns_table);
                   if (parent==null){
                        System.err.println(decodeString("")+cns_table+decodeString("")+cns_id+""+cns_idxname+"");
                        continue;
                   }
                   tabObjHash.put(new Integer(cns_table),parent);
                }else{
                   parent=tbmdx.getTable();
                }
                
                DatabaseObject ownObjParent;
                tbmdx=(TETableMetaData)tabhash.get(new Integer(cns_parent));
                if (tbmdx==null){
                    ownObjParent=findObjectById(client, cns_parent);
                    if (ownObjParent==null){
                        System.err.println(decodeString("")+cns_parent+decodeString("")+cns_id+""+cns_parent_idxname+"");
                        continue;
                    }
                }else{
                    ownObjParent=tbmdx.getTable();
                }

                cns_tbname=parent.getName();
                cns_ownername=parent.getOwner();
                cns_parent_tbname=ownObjParent.getName();
                cns_parent_owname=ownObjParent.getOwner();
                    
                cr=new ConstraintRecord(cns_id,cns_table,cns_deleterule,cns_type,cns_idxname,
                cns_parent,cns_parent_idxname,cns_parent_owner,
                cns_tbname,cns_ownername,
                cns_parent_tbname,cns_parent_owname);
                
                references.put(new Integer(cns_id),cr);
                
            }
            
            rs.close();
            progress.constraintsById=references;
 
		    Iterator tables=tabhash.values().iterator();
		    
			while (tables.hasNext()){
			    tc=(IfxTableLoader)tables.next();
			    progress.tick();
                try{
        	    	tc.loadConstraints((Vector)constraintCounters.get(tc.pendingId),progress,client,tabhash,references,CustomIndexes);
                }catch(Exception ex){
                	errors.append(decodeString(""))
                	.append(tc.getTable().getName())
                	.append(decodeString(""))
                	.append(tc.getTable().getDatabase());
                	errors.append( '\n').append(ex.getMessage());
                }
		    }
            
            progress.advance(0.30);

        } catch (Exception exs) {
            throw exs;
        }

        return objectList;
    }

    /**
     * Decodes a string obfuscated with a rotating XOR key.
     */
    private static String decodeString(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 0) return s;
        int length = chars.length;
        int i = 0;

        do {
            int key;

            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 80;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < length);

        return new String(chars);
    }
}
