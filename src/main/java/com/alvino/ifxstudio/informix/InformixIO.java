/*
 * Picks the character encoding for text written for a connection and wraps output streams in
 * writers of that encoding. getStreamEncoding maps the code set of the client locale to a Java
 * charset name. createWriter falls back to it only when the caller names no encoding.
 */
package com.alvino.ifxstudio.informix;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.jdbc.IfxProxy;

/**
 * Text files of a connection: their encoding is the code set of the client locale of an
 * Informix connection (en_US.8859-1, en_US.819, en_US.utf8 ...); the platform's otherwise.
 */
public class InformixIO {

    private InformixIO() {
    }

    public static String getStreamEncoding(DatabaseAccessor accessor) {
        String locale = IfxProxy.getclLocale(accessor.getConnection());
        // The code set is everything after the first dot, lower-cased: "en_US.UTF8" gives "utf8".
        // A locale without a dot keeps the whole locale, and a null locale matches none of the
        // names, so both end at the platform default.
        String codeset = locale == null ? "" : locale.substring(locale.indexOf('.') + 1).toLowerCase();
        if (codeset.equals("utf8") || codeset.equals("57372")) {
            return "UTF-8";
        }
        if (codeset.equals("8859-1") || codeset.equals("819")) {
            return "ISO-8859-1";
        }
        if (codeset.equals("1252") || codeset.equals("cp1252")) {
            return "windows-1252";
        }
        return Charset.defaultCharset().name();
    }

    /** A writer of the stream in the encoding (none given: the connection's). */
    public static Writer createWriter(DatabaseAccessor accessor, String encoding, OutputStream out) {
        // A null or empty encoding asks the connection. An unknown name makes Charset.forName
        // throw.
        return new OutputStreamWriter(out, Charset.forName(encoding == null || encoding.length() == 0
                ? getStreamEncoding(accessor) : encoding));
    }
}
