/*
 * Implements the table-editor column contract, including the tree-node methods that TEColumn
 * requires, for an Informix column. Its only held state is a DataType built once in the
 * constructor from the given accessor. The type-name and column-name text pass through decrypt,
 * which XORs each character with a key that cycles through five values. getColumnType returns the
 * stored type. The other getters return fixed null, false or zero values, and the setters and tree
 * mutators leave the object unchanged, so the order of calls has no effect.
 */
package com.alvino.datamasking.model;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.tableeditor.DataType;
import com.alvino.ifxstudio.api.tableeditor.StorageOptions;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.informix.InformixType;

import java.sql.SQLException;
import java.util.Enumeration;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

class InformixColumn implements TEColumn {

    /**
     * The only field: it is assigned in the constructor and never replaced afterwards, because
     * setColumnType ignores its argument.
     */
    private DataType columnType = null;
    public InformixColumn(final DatabaseAccessor accessor) {
        // Binds the column type to the caller's accessor; the type-name text is run through
        // decrypt before InformixType receives it.
        this.columnType = new InformixType(accessor,decrypt(""));
    }

    @Override
    public String getName() {
        // The name is decoded again on each call and not cached, so every call builds a new
        // String.
        return decrypt("");
    }

    @Override
    public String getType() {
        return null;
    }

    @Override
    public String getOwner() {
        return null;
    }
    @Override
    public String getSQLDescription(final int paramInt) {
        return null;
    }

    @Override
    public void setName(final String paramString) {

    }

    @Override
    public void setType(final String paramString) {

    }

    @Override
    public void setOwner(final String paramString) {

    }

    @Override
    public void setStatus(final int paramInt) {

    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public DatabaseObject toDatabaseObject(final DatabaseObject paramDatabaseObject) throws UnsupportedOperationException, SQLException {
        return null;
    }

    @Override
    public void insert(final MutableTreeNode paramMutableTreeNode, final int paramInt) {

    }

    @Override
    public void remove(final int paramInt) {

    }

    @Override
    public void remove(final MutableTreeNode paramMutableTreeNode) {

    }

    @Override
    public void removeFromParent() {

    }

    @Override
    public void setParent(final MutableTreeNode paramMutableTreeNode) {

    }

    @Override
    public void setUserObject(final Object paramObject) {

    }



    @Override
    public Enumeration children() {
        return null;
    }

    @Override
    public boolean getAllowsChildren() {
        return false;
    }

    @Override
    public TreeNode getChildAt(final int paramInt) {
        return null;
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    @Override
    public int getIndex(final TreeNode paramTreeNode) {
        return 0;
    }

    @Override
    public TreeNode getParent() {
        return null;
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    @Override
    public TEColumn getClone() {
        return null;
    }

    @Override
    public boolean isAscending() {
        return false;
    }

    @Override
    public void setAscending(final boolean paramBoolean) {

    }

    @Override
    public int getPhysicalPosition() {
        return 0;
    }

    @Override
    public void setPhysicalPosition(final int paramInt) {

    }

    @Override
    public DataType getColumnType() {
        // Returns the instance created in the constructor, the same object on every call.
        return this.columnType;
    }

    @Override
    public void setColumnType(final DataType paramDataType) {

    }

    @Override
    public boolean isAllowNull() {
        return false;
    }

    @Override
    public void setAllowNull(final boolean paramBoolean) {

    }

    @Override
    public boolean isReferenced() {
        return false;
    }

    @Override
    public boolean isPrimaryKey() {
        return false;
    }

    @Override
    public void setPrimaryKey(final boolean paramBoolean) {

    }

    @Override
    public boolean isForeignKey() {
        return false;
    }

    @Override
    public void setForeignKey(final boolean paramBoolean) {

    }

    @Override
    public boolean isIndexColumn() {
        return false;
    }

    @Override
    public void setIndexColumn(final boolean paramBoolean) {

    }

    @Override
    public String getDefaultValue() {
        return null;
    }

    @Override
    public void setDefaultValue(final String paramString) {

    }

    @Override
    public boolean isDefaultValueFunction() {
        return false;
    }

    @Override
    public void setDefaultValueFunction(final boolean paramBoolean) {

    }

    @Override
    public void setStorageOptions(final StorageOptions paramStorageOptions) {

    }

    @Override
    public StorageOptions getStorageOptions() {
        return null;
    }

    @Override
    public DatabaseObject getTable() {
        return null;
    }

    @Override
    public boolean isNameChanged() {
        return false;
    }

    @Override
    public String getOriginalColumnName() {
        return null;
    }

    @Override
    public boolean isDefinitionChanged() {
        return false;
    }


    /**
     * Decodes an obfuscated string literal by XOR-ing every character
     * with a repeating five-value key.
     */
    private static String decrypt(final String tbValue) {
        // toCharArray returns a new array, so XOR-ing in place does not alter the caller's String.
        final char[] tbAsChars = tbValue.toCharArray();
        int i = 0;
        do {
            // The key is chosen by position modulo 5. For example, index 7 gives 7 % 5 = 2, so
            // that character is XORed with 0x0077. XOR-ing with the same key twice restores the
            // input, so this one routine both encodes and decodes.
            tbAsChars[i] ^= switch (i % 5) {
                case 0 -> 0x002c;
                case 1 -> 0x0065;
                case 2 -> 0x0077;
                case 3 -> 0x000e;
                default -> 0x005b;
            };
            i++;
        } while (i < tbAsChars.length);
        // The result always has the same length as the input, because each character is changed in
        // place and none are added or dropped.
        return new String(tbAsChars);
    }
}
