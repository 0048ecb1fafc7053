/*
 * Holds one column of a table being edited: its name, data type, nullability, default, storage
 * options and key and index flags. getSQLDescription writes it for CREATE TABLE and formats the
 * default according to the type code. The class also serves as a leaf MutableTreeNode, so the
 * editor's tree can hold it directly. It refuses children and only tracks its parent.
 */
package com.alvino.ifxstudio.informix.tableeditor;

import java.util.Collections;
import java.util.Enumeration;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.tableeditor.DataType;
import com.alvino.ifxstudio.api.tableeditor.StorageOptions;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;

/**
 * A column of an Informix table: a leaf of the table editor's tree.
 */
public class IfxColumn implements TEColumn, Cloneable {

    private String name;
    private DataType columnType;
    /**
     * Fixed at construction; physicalPosition is a separate value that can be set.
     */
    private final int colno;
    private final DatabaseObject table;
    /**
     * Columns allow NULL by default, so NOT NULL is written only after setAllowNull(false) or the
     * full constructor with false.
     */
    private boolean allowNull = true;
    private StorageOptions storageOptions;
    private String defaultValue;
    /**
     * When true, the default is an expression written as it is; otherwise it is a literal that may
     * be quoted or wrapped.
     */
    private boolean defaultValueFunction;
    /**
     * Free text kept for getType; it is separate from columnType, which getSQLDescription uses.
     */
    private String type;
    private String owner;
    private int status;
    private boolean ascending = true;
    private int physicalPosition;
    private boolean primaryKey;
    private boolean foreignKey;
    private boolean indexColumn;
    /**
     * Kept so that removeFromParent and getParent work; setParent is its only setter.
     */
    private MutableTreeNode parent;

    public IfxColumn(String name, DataType columnType, int colno, DatabaseObject table) {
        this.name = name;
        this.columnType = columnType;
        this.colno = colno;
        this.table = table;
    }

    public IfxColumn(String name, DataType columnType, int colno, DatabaseObject table, boolean allowNull,
            StorageOptions storageOptions, String defaultValue, boolean defaultValueFunction) {
        this(name, columnType, colno, table);
        this.allowNull = allowNull;
        this.storageOptions = storageOptions;
        this.defaultValue = defaultValue;
        this.defaultValueFunction = defaultValueFunction;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    /** The column as written in CREATE TABLE: name, type, default and NOT NULL. */
    public String getSQLDescription(int style) {
        // Needs a column type. For a type that expects no quotes, name qty, definition SMALLINT,
        // default 0 and allowNull false give "qty SMALLINT DEFAULT 0 NOT NULL".
        StringBuffer sb = new StringBuffer(name).append(' ').append(columnType.getTypeDefinition());
        if (defaultValue != null) {
            sb.append(" DEFAULT ").append(defaultText());
        }
        if (!allowNull) {
            sb.append(" NOT NULL");
        }
        return sb.toString();
    }

    private String defaultText() {
        int code = columnType.getGenericTypeCode();
        // For codes 10 and 14 the qualifier is built from the encoded length, and the boolean
        // tells qualifier which of the two codes it serves.
        if (code == 10 || code == 14) {
            String qualifier = IfxDataType.qualifier(columnType.getLength(), code == 14);
            if (defaultValueFunction) {
                // A function default such as CURRENT gets only the qualifier appended.
                return defaultValue + " " + qualifier;
            }
            // A literal is wrapped: for code 10, a value v gives "DATETIME (v) " followed by the
            // qualifier, and for code 14 "INTERVAL (v) " followed by the qualifier.
            return (code == 10 ? "DATETIME (" : "INTERVAL (") + defaultValue + ") " + qualifier;
        }
        if (!defaultValueFunction && columnType.isQuotesExpected()) {
            // Quotes inside a quoted literal are doubled, so it's becomes 'it''s'.
            return "'" + defaultValue.replace("'", "''") + "'";
        }
        // Function defaults, and literals of types that expect no quotes, are written as they are.
        return defaultValue;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DatabaseObject toDatabaseObject(DatabaseObject parent) throws UnsupportedOperationException {
        // Always throws; this column is never turned into a DatabaseObject.
        throw new UnsupportedOperationException();
    }

    public TEColumn getClone() {
        try {
            // Object.clone copies fields shallowly, so the clone shares the column type, storage
            // options, table and parent with this column. The class implements Cloneable, so the
            // null branch only satisfies the checked exception.
            return (TEColumn) clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public boolean isAscending() {
        return ascending;
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    public int getPhysicalPosition() {
        return physicalPosition;
    }

    public void setPhysicalPosition(int position) {
        this.physicalPosition = position;
    }

    public DataType getColumnType() {
        return columnType;
    }

    public void setColumnType(DataType columnType) {
        this.columnType = columnType;
    }

    public boolean isAllowNull() {
        return allowNull;
    }

    public void setAllowNull(boolean allowNull) {
        this.allowNull = allowNull;
    }

    public boolean isReferenced() {
        // Always false, whatever the key flags say.
        return false;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
    }

    public boolean isForeignKey() {
        return foreignKey;
    }

    public void setForeignKey(boolean foreignKey) {
        this.foreignKey = foreignKey;
    }

    public boolean isIndexColumn() {
        return indexColumn;
    }

    public void setIndexColumn(boolean indexColumn) {
        this.indexColumn = indexColumn;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean isDefaultValueFunction() {
        return defaultValueFunction;
    }

    public void setDefaultValueFunction(boolean defaultValueFunction) {
        this.defaultValueFunction = defaultValueFunction;
    }

    public StorageOptions getStorageOptions() {
        return storageOptions;
    }

    public void setStorageOptions(StorageOptions storageOptions) {
        this.storageOptions = storageOptions;
    }

    public DatabaseObject getTable() {
        return table;
    }

    /**
     * Neither renames nor changes are tracked: the original name is always the current name, and
     * both change flags are always false.
     */
    public boolean isNameChanged() {
        return false;
    }

    public String getOriginalColumnName() {
        return name;
    }

    public boolean isDefinitionChanged() {
        return false;
    }

    // a leaf of the tree

    public void insert(MutableTreeNode child, int index) {
        // As a leaf, insert and both remove methods always throw IllegalStateException.
        throw new IllegalStateException();
    }

    public void remove(int index) {
        throw new IllegalStateException();
    }

    public void remove(MutableTreeNode node) {
        throw new IllegalStateException();
    }

    public void removeFromParent() {
        // Asks the parent to drop this node; the parent field itself is not cleared here.
        if (parent != null) {
            parent.remove(this);
        }
    }

    public void setParent(MutableTreeNode parent) {
        this.parent = parent;
    }

    /**
     * Does nothing, so the tree cannot attach another value to the column.
     */
    public void setUserObject(Object object) {
    }

    public Enumeration children() {
        return Collections.emptyEnumeration();
    }

    public boolean getAllowsChildren() {
        return false;
    }

    public TreeNode getChildAt(int index) {
        // There are no children, so every index is out of range.
        throw new ArrayIndexOutOfBoundsException(index);
    }

    public int getChildCount() {
        return 0;
    }

    public int getIndex(TreeNode node) {
        return -1;
    }

    public TreeNode getParent() {
        return parent;
    }

    public boolean isLeaf() {
        return true;
    }

    public String toString() {
        // The tree shows the column by its name, so a null name shows as null.
        return name;
    }
}
