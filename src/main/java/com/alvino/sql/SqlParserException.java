/*
 * Checked exception carrying only a message, thrown by parseBatch on unreadable SQL.
 */
package com.alvino.sql;

/**
 * A SQL text that a parser cannot read.
 */
public class SqlParserException extends Exception {

    public SqlParserException(String message) {
        super(message);
    }
}
