package com.alvino.unload;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;

import org.junit.jupiter.api.Test;

import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.StandIn;

/** The column writers the engine picks by type: every column of a stand-in table is written whole. */
class ColumnWriterTest {

    @Test
    void everyColumnTypeIsWrittenWhole() throws Exception {
        StandIn.profile("cw", "informix");
        DatabaseAccessor acc = ConnectionManager.connect("cw", null, 1).createAccessor();
        Connection conn = acc.getConnection();
        conn.createStatement().execute("create table alltypes(i int, s smallint, b bigint, d decimal(8,2), f float,"
            + " c char(4), v varchar(10), dt date, t time, ts timestamp, ok boolean, bin binary(2))");
        conn.createStatement().execute("insert into alltypes values (1, 2, 3, 4.50, 0.25, 'ab', 'x|y', date '2024-02-29',"
            + " time '10:11:12', timestamp '2024-02-29 10:11:12', true, x'0aff')");
        File f = Files.createTempFile("alltypes", ".unl").toFile();
        ExportParams ep = new ExportParams();
        ep.setSource(f.getPath());
        ep.query = "select * from alltypes";
        assertEquals(1, new UnloadJob("k").writeRows(acc, ep));
        assertEquals("1|2|3|4.50|0.25|ab|x\\|y|2024-02-29|10:11:12|2024-02-29 10:11:12|TRUE|0aff|\r\n",
            new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }
}
