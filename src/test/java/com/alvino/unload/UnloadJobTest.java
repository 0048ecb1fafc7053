package com.alvino.unload;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alvino.datamasking.MaskingGeneratorDefaults;
import com.alvino.datamasking.MaskingValue;
import com.alvino.datamasking.model.Masking;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.db.StandIn;
import com.alvino.refanalyzer.impl.LazySession;

/** Behind the licence check: UNLOAD of a query to a delimited file and LOAD of it into a table. */
class UnloadJobTest {
    static DatabaseAccessor acc;
    static Connection conn;

    @BeforeAll
    static void tables() throws Exception {
        StandIn.profile("u1", "informix");
        acc = ConnectionManager.connect("u1", null, 1).createAccessor();
        conn = acc.getConnection();
        conn.createStatement().execute("create table src(id int, name varchar(20), price decimal(8,2))");
        conn.createStatement().execute("create table dst(id int, name varchar(20), price decimal(8,2))");
        conn.createStatement().execute("insert into src values (1, 'a|b', 1.50), (2, null, null), (3, 'x\\y', 10)");
    }

    /** Rows of a file loaded into dst through writeRow and the binders; the row count each call. */
    static int load(File f, char delimiter) throws Exception {
        return load(f, delimiter, "dst", 3);
    }

    static int load(File f, char delimiter, String table, int n) throws Exception {
        UnloadJob job = new UnloadJob("k");
        UnloadParams up = new UnloadParams();
        up.setSource(f.getPath());
        up.delimiter = delimiter;
        PreparedStatement ins = conn.prepareStatement("insert into " + table + " values (?" + ", ?".repeat(n - 1) + ")");
        up.bindOrder = new int[n];
        up.columnIndexes = new int[n];
        for (int i = 0; i < n; i++) {
            up.bindOrder[i] = up.columnIndexes[i] = i + 1;
        }
        up.binders = ExportFlags.createBinders(acc, up, conn.prepareStatement("select * from " + table).getMetaData());
        up.reader = UnloadJob.openReader(acc, f, "UTF-8");
        for (ExportFlags b : up.binders) {
            b.bind(up.reader, up.encoding, ins);
        }
        JobState st = new JobState();
        st.statement = ins;
        st.batchMode = true;
        job.checkpoints = new Checkpoint[2];
        int rows = 0;
        while (job.readChar(up) != -1) {
            int c = job.writeRow(acc, up, st);
            assertTrue(c == '\r' || c == '\n');
            do {
                c = up.reader.readChar();
            } while (c == '\r');
            rows++;
        }
        return rows;
    }

    @Test
    void unloadsAQueryAndLoadsTheFileBack() throws Exception {
        File f = Files.createTempFile("src", ".unl").toFile();
        ExportParams ep = new ExportParams();
        ep.setSource(f.getPath());
        ep.delimiter = '|';
        ep.query = "select * from src order by id";
        assertEquals(3, new UnloadJob("k").writeRows(acc, ep));
        assertEquals("1|a\\|b|1.50|\r\n2|||\r\n3|x\\y|10.00|\r\n",
                new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));

        // the writer's special characters are hidden: the backslash of x\y is written as it is and read as an escape
        assertEquals(3, load(f, '|'));
        ResultSet rs = conn.createStatement().executeQuery("select * from dst order by id");
        StringBuilder sb = new StringBuilder();
        while (rs.next()) {
            sb.append(rs.getInt(1)).append(',').append(rs.getString(2)).append(',').append(rs.getBigDecimal(3)).append(';');
        }
        assertEquals("1,a|b,1.50;2,null,null;3,xy,10.00;", sb.toString());
    }

    /** Header row of column names, rows 2 to 2 of the query, status events to a listener. */
    @Test
    void headerAndRowRange() throws Exception {
        File f = Files.createTempFile("range", ".unl").toFile();
        ExportParams ep = new ExportParams();
        ep.setSource(f.getPath());
        ep.query = "select id, name from src order by id";
        ep.hasHeader = true;
        ep.firstRow = 2;
        ep.lastRow = 2;
        UnloadJob job = new UnloadJob("k");
        StringBuilder states = new StringBuilder();
        job.addJobListener(e -> states.append(e.getFlags() == 1 ? "s" + job.getStatus() : ""));
        assertEquals(1, job.writeRows(acc, ep));
        assertEquals("id|name|\r\n2||\r\n", new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        assertEquals("s2s3", states.toString());
        assertEquals(1L, job.getCounter(1));
    }

    /** The library's queued job (method 4) runs as a job: with no licence it unloads nothing and completes. */
    @Test
    void libraryJobMeetsTheLicenceCheck() throws Exception {
        File f = new File(Files.createTempDirectory("lib").toFile(), "out.unl");
        java.util.Map<Object, Object> options = new java.util.HashMap<>();
        options.put(OptionKeys.FILE, f.getPath());
        options.put(OptionKeys.QUERY, "select * from src");
        UnloadJob job = (UnloadJob) new UnloadExtensionLibrary().invokeMethod(4, new Object[]{acc, options}, null);
        job.run();
        assertEquals(3, job.getStatus());
        assertEquals(0L, job.getCounter(1));
        assertFalse(f.exists());
    }

    /** Method 3 (file -> table) on the library's handler, which has no accessor of its own, works on the table's. */
    @Test
    void libraryLoadUsesTheTablesAccessor() throws Exception {
        File f = Files.createTempFile("in", ".unl").toFile();
        Object obj = acc.synthesizeObject(1, "dst", "informix", "stores");
        assertEquals(0, new UnloadExtensionLibrary().invokeMethod(3, new Object[]{obj, f.getPath(), '|', null}, null));
    }

    /** BYTE values are hex text: two digits a byte; an odd count of digits is refused (-32405). */
    @Test
    void hexBytes() throws Exception {
        conn.createStatement().execute("create table bin(v varbinary(4))");
        File f = Files.createTempFile("bin", ".unl").toFile();
        Files.write(f.toPath(), "0aFF|\nabc|\n".getBytes(StandardCharsets.UTF_8));
        SQLException e = assertThrows(SQLException.class, () -> load(f, '|', "bin", 1));
        assertEquals(-32405, e.getErrorCode());
        ResultSet rs = conn.createStatement().executeQuery("select v from bin");
        assertTrue(rs.next());
        assertArrayEquals(new byte[]{0x0a, (byte) 0xff}, rs.getBytes(1));
        assertFalse(rs.next());
    }

    /** A BLOB field that is a plain file name loads that file, found beside the load file (a session without transactions). */
    @Test
    void blobFromAFileName() throws Exception {
        conn.createStatement().execute("create table lob(b blob)");
        File f = Files.createTempFile("lob", ".unl").toFile();
        Files.write(new File(f.getPath() + ".bin").toPath(), new byte[]{1, 2});
        UnloadParams up = new UnloadParams();
        up.setSource(f.getPath());
        DatabaseSession session = new LazySession(null, acc.getSession().getProfile());
        LobFileUnloader b = new LobFileUnloader(false);
        b.init((DatabaseAccessor) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {DatabaseAccessor.class},
            (p, m, a) -> m.getName().equals("getSession") ? session : null), up);
        b.index = 1;
        b.statement = conn.prepareStatement("insert into lob values (?)");
        b.bindFile(f.getName() + ".bin");
        b.statement.execute();
        ResultSet rs = conn.createStatement().executeQuery("select b from lob");
        assertTrue(rs.next());
        assertArrayEquals(new byte[]{1, 2}, rs.getBytes(1));
    }

    /** A record skipped before the range start or after an error, with an escaped line break in it, is skipped whole and counted once. */
    @Test
    void skippedRecordWithAnEscapedLineBreak() throws Exception {
        File f = Files.createTempFile("skip", ".unl").toFile();
        Files.write(f.toPath(), "a\\\nb|\nc\\\nd|\ne|\n".getBytes(StandardCharsets.UTF_8));
        UnloadJob job = new UnloadJob("k");
        UnloadParams up = new UnloadParams();
        up.reader = UnloadJob.openReader(acc, f, "UTF-8");
        up.recordCount = 1;
        java.lang.reflect.Method toEnd = UnloadJob.class.getDeclaredMethod("skipRecordToEnd", UnloadParams.class);
        toEnd.setAccessible(true);
        assertEquals(2L, toEnd.invoke(job, up));
        assertEquals('c', job.readChar(up));
        job.skipRecord(up);
        assertEquals(3L, up.recordCount);
        assertEquals('e', job.readChar(up));
    }

    static String unload(String query, MaskingValue[] masks) throws Exception {
        File f = Files.createTempFile("cw", ".unl").toFile();
        ExportParams ep = new ExportParams();
        ep.setSource(f.getPath());
        ep.query = query;
        ep.maskingValues = masks;
        assertEquals(1, new UnloadJob("k").writeRows(acc, ep));
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /** The column writers picked by type write every column of a stand-in table whole. */
    @Test
    void everyColumnTypeIsWrittenWhole() throws Exception {
        conn.createStatement().execute("create table alltypes(i int, s smallint, b bigint, d decimal(8,2), f float,"
            + " c char(4), v varchar(10), dt date, t time, ts timestamp, ok boolean, bin binary(2))");
        conn.createStatement().execute("insert into alltypes values (1, 2, 3, 4.50, 0.25, 'ab', 'x|y', date '2024-02-29',"
            + " time '10:11:12', timestamp '2024-02-29 10:11:12', true, x'0aff')");
        assertEquals("1|2|3|4.50|0.25|ab|x\\|y|2024-02-29|10:11:12|2024-02-29 10:11:12|TRUE|0aff|\r\n",
            unload("select * from alltypes", null));
    }

    /** The masked export: the writers write the masking values of the table's metadata (text by shape) and keep the key. */
    @Test
    void maskedExportWritesTheMaskingValues() throws Exception {
        String line = unload("select * from customer where customer_num = 101", Masking.maskingValues(
            acc.getTableMetaData(acc.findTable("customer", null, null)), new MaskingGeneratorDefaults()));
        assertTrue(line.matches("101\\|[A-Z][a-z]{5} *\\|[A-Z][a-z]{4} *\\|.*\r\n") && !line.contains("Ludwig"), line);
    }
}
