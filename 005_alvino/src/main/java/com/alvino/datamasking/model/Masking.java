/*
 * Builds the per-column masking values that both the in-place and the export runs use, and writes
 * and reads the task files that let a run be repeated. maskingValues consults the static lookup
 * field, which the masking dialog's OK sets. That field must therefore be set before the values
 * are built, and it applies to every later build until it is reset.
 */
package com.alvino.datamasking.model;

import com.alvino.datamasking.MaskingGeneratorDefaults;
import com.alvino.datamasking.MaskingValue;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.tableeditor.DataType;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.tableeditor.TETableMetaData;
import com.alvino.jdbc.IfxProxy;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * What is masked: the masking value of each column of a table (text keeps its shape: letters
 * for letters, digits for digits, the rest kept; the lookup column takes values drawn from
 * another table's column), and the task files, which name the profile, the database and the
 * tables, one a line.
 */
public class Masking {
    /** The column that takes looked-up values instead of masked ones (set by the masking dialog), or null. */
    public static MaskingValue lookup;

    /** The value with each letter and digit replaced at random, case and length kept. */
    public static String mask(String value, Random random) {
        if (value == null) {
            return null;
        }
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (Character.isDigit(c)) {
                // Example: "Ab-12" may become "Qx-70"; '-' is neither digit nor letter and stays
                // as it is.
                chars[i] = (char) ('0' + random.nextInt(10));
            } else if (Character.isLetter(c)) {
                // Any Unicode letter passes isLetter, but the replacement is always ASCII; a
                // letter that is not upper case, including a caseless one, becomes one of a–z.
                chars[i] = (char) ((Character.isUpperCase(c) ? 'A' : 'a') + random.nextInt(26));
            }
        }
        return new String(chars);
    }

    /**
     * The masking value of each column of the table's metadata (index 0 for column 1), null for
     * a column kept: the lookup column takes the lookup; columns of the primary key, of a
     * reference and of other types are kept; the others take values of the settings (text
     * masked, numbers, dates and timestamps within the ranges).
     */
    public static MaskingValue[] maskingValues(TETableMetaData metaData, MaskingGeneratorDefaults defaults) {
        TEColumn[] columns = metaData.getColumnList();
        MaskingValue[] values = new MaskingValue[columns.length];
        for (int i = 0; i < values.length; i++) {
            String name = columns[i].getName();
            DataType type = columns[i].getColumnType();
            // The Informix type code is mapped to a JDBC type on the table's own connection, and
            // that JDBC type decides both whether the column is masked and how its length is read.
            int jdbcType = IfxProxy.FromIfxToJDBC2Type(metaData.getTable().getAccessor().getConnection(), type.getGenericTypeCode());
            // a decimal's length holds its precision in the high byte and its scale (0xFF: none) in the low byte
            boolean decimal = jdbcType == Types.DECIMAL || jdbcType == Types.NUMERIC;
            // Example: length 0x0A02 gives precision 10 (passed below as length >> 8) and scale 2;
            // length 0x0AFF gives scale 0.
            int scale = decimal && (type.getLength() & 0xFF) != 0xFF ? type.getLength() & 0xFF : 0;
            // The lookup test comes first and matches the name without regard to case, so the
            // lookup column takes the shared lookup value even when it is a key or of a type that
            // is not masked.
            if (lookup != null && lookup.getColumn().equalsIgnoreCase(name)) {
                values[i] = lookup;
            } else if (!columns[i].isPrimaryKey() && !columns[i].isForeignKey() && MASKED_TYPES.indexOf("," + jdbcType + ",") >= 0) {
                // The value's column index is 1-based, matching RowValues.getValue, while the
                // array index stays 0-based.
                values[i] = new MaskingValue(name, i + 1, jdbcType, decimal ? type.getLength() >> 8 : type.getLength(), scale, defaults);
            }
        }
        return values;
    }

    /** The JDBC types that are masked: text, integers, decimals, dates and timestamps. */
    static final String MASKED_TYPES = "," + Types.CHAR + "," + Types.VARCHAR + "," + Types.NCHAR + "," + Types.NVARCHAR + ","
        + Types.LONGVARCHAR + "," + Types.INTEGER + "," + Types.SMALLINT + "," + Types.BIGINT + "," + Types.DECIMAL + ","
        + Types.NUMERIC + "," + Types.DOUBLE + "," + Types.FLOAT + "," + Types.REAL + "," + Types.DATE + "," + Types.TIMESTAMP + ",";

    /** Saves a task: the tables' profile and database, then their names. */
    public static void saveTask(File file, DatabaseObject[] tables) throws IOException {
        List<String> lines = new ArrayList<String>();
        // Only the first table's accessor gives the profile and database that are saved; callers
        // pass non-empty arrays, and an empty one would throw here.
        DatabaseAccessor accessor = tables[0].getAccessor();
        lines.add(accessor.getSession().getProfileName());
        lines.add(accessor.getDatabase());
        for (DatabaseObject table : tables) {
            lines.add(table.getName());
        }
        // Creates the tasks folder on first save; Files.write then replaces any earlier file of
        // the same name.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
    }

    /** The tables of a saved task, on a session of its profile; null when it cannot connect. */
    public static DatabaseObject[] readTask(File file) throws IOException, SQLException {
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        // The profile name comes from the first line and the database from the second; a file with
        // fewer than two lines makes lines.get throw IndexOutOfBoundsException.
        DatabaseSession session = ConnectionManager.connect(lines.get(0), null);
        if (session == null) {
            return null;
        }
        DatabaseAccessor accessor = session.createAccessor(lines.get(1));
        List<DatabaseObject> tables = new ArrayList<DatabaseObject>();
        // Tables that are no longer found are dropped with no message, so the result can be
        // shorter than the file's list, or empty.
        for (String name : lines.subList(2, lines.size())) {
            DatabaseObject table = accessor.findTable(name, null, null);
            if (table != null) {
                tables.add(table);
            }
        }
        return tables.toArray(new DatabaseObject[0]);
    }
}
