/*
 * Checks that SQLFormatter.stripComments removes a leading line comment, a block comment, a braced
 * comment and blank space, and returns everything after them exactly as given.
 */
package com.alvino.ifxstudio.miniparse;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The comments and blanks before a statement are stripped (SPLMiniLexer skips them without
 * a keyword); the statement itself stays whole, its own trailing comment too.
 */
class SQLFormatterTest {

    @Test
    void leadingCommentsAreStripped() {
        String statement = "CREATE VIEW v (a, b) AS SELECT a, b FROM t -- kept";
        // The expected value is the whole statement, so any change inside it fails, including the
        // loss of its trailing line comment.
        assertEquals(statement, SQLFormatter.stripComments("-- line comment\n/* block\ncomment */ { brace }\n  " + statement));
    }
}
