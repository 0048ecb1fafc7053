package com.alvino.unload;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.StandIn;

/** DATETIME and DATE text, the load-file reader and the statement tokenizer. */
class DateTimeTest {

    /** The fields of the qualifier (first unit << 4 | last unit); the hidden zero padding stays empty. */
    @Test
    void datetimeTextByQualifier() throws Exception {
        Timestamp ts = Timestamp.valueOf("2024-01-31 10:20:30.123456789");
        assertEquals("2024-1-31 10:20:30", IfxDateTimeConverter.formatDatetime(ts, 0 << 4 | 10));
        assertEquals("2024-1-31 10:20:30.123", IfxDateTimeConverter.formatDatetime(ts, 0 << 4 | 13));
        assertEquals("10:20", IfxDateTimeConverter.formatDatetime(ts, 6 << 4 | 8));
        assertEquals("1-31", IfxDateTimeConverter.formatDatetime(ts, 2 << 4 | 4));

        StandIn.profile("d1", "informix");
        Connection conn = ConnectionManager.connect("d1", null, 1).createAccessor().getConnection();
        assertEquals(Time.valueOf("10:00:00"), IfxDateTimeConverter.parseDatetime("10", 6 << 4 | 6, conn));
        // the field separators of DATETIME and DATE text are hidden: text of several fields is refused
        SQLException e = assertThrows(SQLException.class,
                () -> IfxDateTimeConverter.parseDatetime("2024-01-31", 0 << 4 | 4, conn));
        assertEquals(-79786, e.getErrorCode());
        e = assertThrows(SQLException.class, () -> IfxDateTimeConverter.parseDate("01/31/2024", conn));
        assertEquals(-79802, e.getErrorCode());
    }

    /** A byte order mark is dropped; at the end of the text every read gives -1; after a seek back a read gives all the rest. */
    @Test
    void memoryReaderDropsTheMarkAndStaysAtTheEnd() throws Exception {
        TextReader r = MemoryTextReader.create(new ByteArrayInputStream("\uFEFFab|".getBytes("UTF-8")), "UTF-8");
        assertEquals('a', r.readChar());
        assertEquals('b', r.readChar());
        assertEquals('|', r.readChar());
        assertEquals(-1, r.readChar());
        assertEquals(-1, r.readChar());
        r.seek(1);
        assertEquals(3, r.read(new char[4]));
    }

    /** A read into the middle of an array fills only the part asked for. */
    @Test
    void memoryReaderReadsAtTheOffset() throws Exception {
        TextReader r = MemoryTextReader.create(new ByteArrayInputStream("abc".getBytes("UTF-8")), "UTF-8");
        char[] c = new char[4];
        assertEquals(2, r.readChars(c, 1, 2));
        assertEquals("\0ab\0", new String(c));
    }

    /** A file in an unknown encoding is read in the platform default, also where that takes several bytes a character. */
    @Test
    void unknownEncodingReadsInTheDefault() throws Exception {
        assumeTrue(Charset.defaultCharset().newEncoder().averageBytesPerChar() != 1.0F);
        File f = File.createTempFile("enc", ".unl");
        Files.write(f.toPath(), "\u00e9\u00e8|x".getBytes(Charset.defaultCharset()));
        char[] c = new char[8];
        assertEquals("\u00e9\u00e8|x", new String(c, 0, TextReader.create(f, "no-such-encoding").read(c)));
    }

    /** Quoted strings (doubled quotes), comments skipped, positions of tokens, end of text. */
    @Test
    void tokenizer() throws Exception {
        String sql = "unload to 'a''b.unl' -- note\n delimiter \";\" select * from t";
        SQLTokenizer t = new SQLTokenizer();
        t.setText(sql);
        assertEquals(Tokenizer.TOKEN_IDENTIFIER, t.advance());
        t.advance();
        assertEquals(Tokenizer.TOKEN_STRING, t.advance());
        assertEquals("a'b.unl", Tokenizer.unquote(t.currentToken()));
        assertEquals("delimiter", t.advance() == Tokenizer.TOKEN_IDENTIFIER ? t.currentToken() : null);
        t.advance();
        assertEquals(";", Tokenizer.unquote(t.currentToken()));
        t.advance();
        assertEquals("select * from t", sql.substring(t.getPosition()));
        assertEquals('*', t.advance());
        t.advance();
        t.advance();
        assertEquals("t", t.slice(t.getPosition(), 1));
        assertEquals(0, t.advance());
        assertThrows(SyntaxException.class, t::advance);
    }
}
