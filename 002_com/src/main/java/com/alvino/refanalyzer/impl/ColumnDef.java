/*
 * A plain holder of one column's values, filled field by field by whoever reads the catalog or the
 * XML, with Java's zero, false and null until then.
 */
package com.alvino.refanalyzer.impl;

/**
 * A column as the catalog query or the XML gives it. flags, encoding and compression (those of
 * the table, on its first column) are its extent size, next size and lock mode.
 */
class ColumnDef {
    String name;
    int colNo;
    int colType;
    int colLength;
    int extendedId;
    int tableId;
    String typeSpec;
    String defaultType;
    String defaultValue;
    String remarks;
    boolean allowNull;
    boolean primaryKey;
    boolean foreignKey;
    int flags;
    int encoding;
    String compression;
}
