/*
 * parseBatch turns a script into segments, throwing SqlParserException on unreadable text.
 */
package com.alvino.sql;

/**
 * A parser of SQL batches: splits a script into its statements (segments).
 */
public interface SqlParser {

    String getID();

    SqlSegment[] parseBatch(String sql) throws SqlParserException;
}
