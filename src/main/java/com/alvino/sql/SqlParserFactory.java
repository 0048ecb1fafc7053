/*
 * Builds a parser for a session id; SqlParserRegistry keeps factories by name.
 */
package com.alvino.sql;

/**
 * Creates the parsers of one kind.
 */
public interface SqlParserFactory {

    SqlParser createParser(long sessionId);
}
