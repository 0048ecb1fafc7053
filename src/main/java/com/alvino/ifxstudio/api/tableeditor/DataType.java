/*
 * A read-only description of a column's type: server code and name, SQL text, length, distinct and
 * complex flags, field name and literal quoting.
 */
package com.alvino.ifxstudio.api.tableeditor;

/**
 * The type of a column. The generic type code is the server's type code (0 CHAR, 1 SMALLINT,
 * 2 INTEGER ... 10 DATETIME, 14 INTERVAL ...); for DATETIME and INTERVAL the length is the
 * encoded qualifier.
 */
public interface DataType {

    int getGenericTypeCode();

    String getGenericTypeName();

    /** The type as written in SQL. */
    String getTypeDefinition();

    int getLength();

    boolean isDistinct();

    boolean isComplex();

    String getFieldName();

    /** Whether a literal of this type is written in quotes. */
    boolean isQuotesExpected();
}
