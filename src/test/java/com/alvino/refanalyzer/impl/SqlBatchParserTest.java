/*
 * Loads the reference analyzer module so that its batch parser is registered. It then gives the
 * parser from SqlParserRegistry a script of four statements and checks each segment's type,
 * referenced tables and text, plus the aliases in the SELECT. The script contains semicolons
 * inside string literals and inside a comment, a procedure body whose inner semicolons must not
 * split it, and a table name qualified with a database, server and owner.
 */
package com.alvino.refanalyzer.impl;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.HashMap;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.refanalyzer.Module;
import com.alvino.sql.SqlParserRegistry;
import com.alvino.sql.SqlSegment;

/** The batch parser that the reference analyzer registers splits a script into its statements and their tables. */
class SqlBatchParserTest {

    @Test
    void registeredParserSplitsAScript() throws Exception {
        // The main window is created only when there is no workspace yet, as in the other tests
        // that load the module.
        if (StudioApplication.getCurrentWorkspace() == null) {
            SwingUtilities.invokeAndWait(() -> StudioApplication.getApplication().createMainWindow());
        }
        StudioApplication.getApplication().loadModules(Arrays.asList(Module.class.getName()));
        String sql = "create table stock.customer (id int, name char(9) default 'a;b', r int references regions);\n"
                + "-- ; a comment\ninsert into customer values (1, 'x;y');\n"
                + "select c.name, o.total from customer c, shop@srv:informix.orders as o where c.id = o.cid;\n"
                + "create procedure p(n int)\n  update orders set total = n;\n  insert into audit values (n);\nend procedure;";
        SqlSegment[] segs = SqlParserRegistry.createParser(null).parseBatch(sql);
        assertEquals(4, segs.length);
        String[] types = {"CREATE TABLE", "INSERT", "SELECT", "CREATE PROCEDURE"};
        String[] tables = {"[stock.customer, regions]", "[customer]", "[customer, shop@srv:informix.orders]", "[orders, audit]"};
        for (int i = 0; i < 4; i++) {
            assertEquals(types[i], segs[i].getSegmentType());
            assertEquals(tables[i], Arrays.toString(segs[i].getReferences()));
        }
        // The procedure segment runs from "create procedure" to "end procedure", and its closing
        // semicolon is not part of the text.
        assertTrue(segs[3].getText().startsWith("create procedure p(n int)") && segs[3].getText().endsWith("end procedure"));
        // The aliases map to bare table names: o gives orders even though the FROM clause
        // qualifies it with database, server and owner.
        HashMap aliases = segs[2].getTableAliases("srv", "shop", "informix");
        assertEquals("customer", aliases.get("c"));
        assertEquals("orders", aliases.get("o"));
        // A script that holds only a comment yields no segments.
        assertEquals(0, SqlParserRegistry.createParser(null).parseBatch("  -- nothing\n").length);
    }
}
