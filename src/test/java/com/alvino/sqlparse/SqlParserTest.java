/*
 * Parses SQL and SPL text with SqlParser and renders each reference found as one compact string,
 * so each test compares a single string. The cases cover aliases and outer joins in from lists,
 * source position, qualifiers, routine calls and written tables, text that must be skipped, and
 * how references compare.
 */
package com.alvino.sqlparse;

import static org.junit.jupiter.api.Assertions.*;

import antlr.ANTLRException;
import org.junit.jupiter.api.Test;

/** The rules of the reference extractor that "display dependencies" rests on. */
class SqlParserTest {

    /**
     * Each reference renders as type, space, database:owner.name, " x" if excluded, then ';'. A
     * missing part prints as null.
     */
    private static String refs(String sql) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (ObjectReference r : SqlParser.parse(sql).getReferences()) {
            sb.append(r.getType()).append(' ').append(r.getDatabase()).append(':').append(r.getOwner()).append('.')
                    .append(r.getName()).append(r.isExcluded() ? " x" : "").append(';');
        }
        return sb.toString();
    }

    @Test
    void fromListWithAliasesAndLocation() throws Exception {
        String sql = "create view v (a, b) as\n  select x.a, y.b from t1 x, informix.t2 as y, outer t3\n where x.a = y.b";
        // The aliases x and y and the keyword outer leave no trace. Only each table with its owner
        // is listed.
        assertEquals("1 null:null.t1;1 null:informix.t2;1 null:null.t3;", refs(sql));
        ObjectReference t2 = SqlParser.parse(sql).getReferences()[1];
        // Lines count from 1. The column is the offset from the newline, so the first character of
        // a line is column 1, and the length covers the owner and the name.
        assertEquals(2, t2.getLine());
        assertEquals(sql.indexOf("informix.t2") - sql.indexOf('\n'), t2.getColumn());
        assertEquals("informix.t2".length(), t2.getLength());
    }

    @Test
    void qualifiedNames() throws Exception {
        // The server after @ is not rendered. The quotes around Own go but its case stays. db2:u
        // has a database but no owner.
        assertEquals("1 db:Own.t;1 db2:null.u;", refs("select * from db@srv:\"Own\".t join db2:u on 1=1"));
        ObjectReference r = SqlParser.parse("select * from db@srv:own.t").getReferences()[0];
        // When server, database and owner all match, only the name is left. Once the server
        // differs, the full name is kept even though the database matches.
        assertEquals("t", r.getDisplayName("srv", "db", "own"));
        assertEquals("db@srv:own.t", r.getDisplayName("other", "db", "me"));
    }

    @Test
    void routinesAndWrites() throws Exception {
        String spl = "create procedure p() call q(1); execute procedure r(); let x = 1; execute function f() into x;\n"
                + "insert into log values (1); update stock set n = 0; select a into x from s where 1=1 for update;\n"
                + "update statistics for table s; create table c (id int references parent (id)); end procedure;\n"
                + "create synonym own.syn for db:own.base";
        // call and execute procedure give type 2, and execute function gives 13. Insert, update,
        // select and a references clause give type 1 tables. s is listed once although two
        // statements name it, and the synonym yields its base table in db.
        assertEquals("2 null:null.q;2 null:null.r;13 null:null.f;1 null:null.log;1 null:null.stock;1 null:null.s;"
                + "1 null:null.parent;1 db:own.base;", refs(spl));
    }

    @Test
    void commentsStringsAndTemporaryTables() throws Exception {
        String spl = "-- from a\n/* from b */ { from c } let s = 'from d'; create temp table tmp (i int);\n"
                + "insert into tmp select * from real; select * from t into temp t2; select * from t2";
        assertEquals("1 null:null.tmp x;1 null:null.real;1 null:null.t;1 null:null.t2 x;", refs(spl));
    }

    @Test
    void comparesQualifiersOnlyWhereBothHaveThem() {
        ObjectReference plain = new ObjectReference(1, "T", null, null, null);
        // Names compare without regard to case, and a qualifier missing on either side is not
        // compared.
        assertEquals(0, plain.compareTo(new ObjectReference(1, "t", "own", "db", "srv")));
        assertNotEquals(0, new ObjectReference(1, "t", "a", null, null).compareTo(new ObjectReference(1, "t", "b", null, null)));
        assertNotEquals(0, plain.compareTo(new ObjectReference(2, "t", null, null, null)));
    }

    @Test
    void noTextIsAParseError() {
        // Null text is rejected with the parser's ANTLRException.
        assertThrows(ANTLRException.class, () -> SqlParser.parse(null));
    }
}
