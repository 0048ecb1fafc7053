package com.alvino.ifxstudio.miniparse;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * J9: a view's and a trigger's text folded as the reference analyzer folds them. The keyword words of
 * SPLMiniLexer are hidden, so no keyword is known and the text comes back as it was, without a failure
 * (a long column list reaches the formatter's emptied line-break string).
 */
class SQLFormatterTest {

    @Test
    void viewAndTriggerComeBackWhole() {
        String view = "CREATE VIEW v (first_column, second_column, third_column, fourth_column) AS SELECT a, b, c, d FROM t WHERE a > 1";
        String trigger = "CREATE TRIGGER tr INSERT ON t REFERENCING NEW AS n FOR EACH ROW (INSERT INTO log SELECT a, b FROM t WHERE a = n.a)";
        PrintStream err = System.err;
        ByteArrayOutputStream failures = new ByteArrayOutputStream();
        System.setErr(new PrintStream(failures));
        try {
            assertEquals(view, SQLFormatter.foldView(view));
            assertEquals(trigger, SQLFormatter.foldTrigger(trigger));
        } finally {
            System.setErr(err);
        }
        assertEquals("", failures.toString());
    }
}
