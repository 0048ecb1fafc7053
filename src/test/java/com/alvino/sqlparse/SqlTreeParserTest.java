/*
 * Splits a script into statement nodes with SqlTreeParser, runs postProcess, and renders each
 * child as its type name, its tables with aliases, and how many aliased tables it holds. The tests
 * check where statements end and which tables count.
 */
package com.alvino.sqlparse;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The statement ends, kinds and tables that the batch parser rests on. */
class SqlTreeParserTest {

    private static String statements(String sql) {
        Node root = SqlTreeParser.parse(sql);
        root.postProcess();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < root.getChildCount(); i++) {
            Node n = root.getChild(i);
            sb.append(n.getTypeName()).append(Arrays.toString(names(n.getTableReferences())))
                    .append(names((ObjectReference[]) n.getAliasedTables().toArray(new ObjectReference[0])).length).append(';');
        }
        return sb.toString();
    }

    private static String[] names(ObjectReference[] refs) {
        String[] names = new String[refs.length];
        for (int i = 0; i < refs.length; i++) {
            // With no current server, database or owner, every qualifier given is kept. The alias
            // follows after a space.
            names[i] = refs[i].getDisplayName(null, null, null) + (refs[i].getAlias() != null ? " " + refs[i].getAlias() : "");
        }
        return names;
    }

    @Test
    void semicolonsInLiteralsCommentsAndRoutineBodiesEndNoStatement() {
        String sql = "select 'a;b' from t1; -- c;d\n{ e; } ;; create dba function f() returning int; return 1;\n"
                + "end function document 'x;'; create procedure from 'p.sql'; drop table x";
        // Semicolons in the literal, in both comment kinds and in the routine body up to end
        // function split nothing. The empty ";;" gives no node, and create procedure from a file
        // is one statement.
        assertEquals("SELECT[t1]0;CREATE DBA FUNCTION[]0;CREATE PROCEDURE[]0;DROP TABLE[x]0;", statements(sql));
        // The statement text stops before its terminating semicolon.
        assertEquals("select 'a;b' from t1", SqlTreeParser.parse(sql).getChild(0).getSqlText());
        assertTrue(SqlTreeParser.parse(sql).getChild(1).getSqlText().endsWith("document 'x;'"));
    }

    @Test
    void tablesTheStatementNamesWithAliasesButNotTemporaryOnes() {
        String sql = "create unique index ix on own.t (a); create temp table tmp (i int);\n"
                + "insert into tmp select * from t2 x where 1 = 1; alter table db:t3 add constraint foreign key (a) references t4;\n"
                + "select * from t5 where a in (select b from t6 as y)";
        // tmp is never listed. The foreign key's target t4 joins the alter's list. The subquery's
        // t6 with alias y is listed and counted, as is t2 x in the insert.
        assertEquals("CREATE UNIQUE INDEX[own.t]0;CREATE TEMP TABLE[]0;INSERT[t2 x]1;ALTER TABLE[db:t3, t4]0;SELECT[t5, t6 y]1;",
                statements(sql));
    }
}
