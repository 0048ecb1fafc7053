package com.alvino.datamasking.model;

import com.alvino.datamasking.MaskingValue;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.util.ServerStudioUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

/**
 * The masking engine: the character columns of a table that are not in its primary key get
 * values of the same shape (letters for letters, digits for digits, the rest kept), and the
 * lookup column (if any) values drawn from another table's column, either
 * in the table itself or in an exported delimited file. A task file names the profile, the
 * database and the tables, one a line.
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
                chars[i] = (char) ('0' + random.nextInt(10));
            } else if (Character.isLetter(c)) {
                chars[i] = (char) ((Character.isUpperCase(c) ? 'A' : 'a') + random.nextInt(26));
            }
        }
        return new String(chars);
    }

    /** A looked-up value for the lookup column, else the value masked. */
    static Object maskedValue(String column, Object value, Random random) throws SQLException {
        if (lookup != null && lookup.getColumn().equalsIgnoreCase(column)) {
            return lookup.nextValue(random);
        }
        return value == null ? null : mask(value.toString(), random);
    }

    /** The indexes (from 1) of the columns that are masked. */
    static List<Integer> maskedColumns(Connection con, DatabaseObject table, ResultSetMetaData md) throws SQLException {
        Set<String> keys = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        ResultSet pk = con.getMetaData().getPrimaryKeys(null, null, table.getName());
        while (pk.next()) {
            keys.add(pk.getString("COLUMN_NAME"));
        }
        pk.close();
        List<Integer> masked = new ArrayList<Integer>();
        for (int i = 1; i <= md.getColumnCount(); i++) {
            int type = md.getColumnType(i);
            boolean text = type == Types.CHAR || type == Types.VARCHAR || type == Types.NCHAR
                || type == Types.NVARCHAR || type == Types.LONGVARCHAR;
            boolean looked = lookup != null && lookup.getColumn().equalsIgnoreCase(md.getColumnName(i));
            if (looked || text && !keys.contains(md.getColumnName(i))) {
                masked.add(i);
            }
        }
        return masked;
    }

    /** Masks the table's rows in one transaction; the number of rows. */
    public static int maskInPlace(DatabaseObject table, Random random) throws SQLException {
        Connection con = table.getAccessor().getConnection();
        String name = ServerStudioUtils.quotedNames(table);
        List<Object[]> rows = new ArrayList<Object[]>();
        String[] columns;
        List<Integer> masked;
        try (Statement st = con.createStatement()) {
            ResultSet rs = st.executeQuery("SELECT * FROM " + name);
            ResultSetMetaData md = rs.getMetaData();
            columns = new String[md.getColumnCount()];
            for (int i = 0; i < columns.length; i++) {
                columns[i] = md.getColumnName(i + 1);
            }
            masked = maskedColumns(con, table, md);
            while (rs.next()) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < row.length; i++) {
                    row[i] = rs.getObject(i + 1);
                }
                rows.add(row);
            }
        }
        if (masked.isEmpty()) {
            return 0;
        }
        StringBuilder set = new StringBuilder();
        for (int c : masked) {
            set.append(set.length() > 0 ? ", " : "").append(columns[c - 1]).append(" = ?");
        }
        boolean auto = con.getAutoCommit();
        con.setAutoCommit(false);
        try {
            for (Object[] row : rows) {
                StringBuilder where = new StringBuilder();
                for (int i = 0; i < columns.length; i++) {
                    where.append(i > 0 ? " AND " : "").append(columns[i]).append(row[i] == null ? " IS NULL" : " = ?");
                }
                try (PreparedStatement ps = con.prepareStatement("UPDATE " + name + " SET " + set + " WHERE " + where)) {
                    int p = 1;
                    for (int c : masked) {
                        ps.setObject(p++, maskedValue(columns[c - 1], row[c - 1], random));
                    }
                    for (Object value : row) {
                        if (value != null) {
                            ps.setObject(p++, value);
                        }
                    }
                    ps.executeUpdate();
                }
            }
            con.commit();
        } catch (SQLException e) {
            con.rollback();
            throw e;
        } finally {
            con.setAutoCommit(auto);
        }
        return rows.size();
    }

    /** Writes the table's rows, masked, to the file: fields ended by '|', one row a line; the number of rows. */
    public static int exportMasked(DatabaseObject table, File file, Random random) throws SQLException, IOException {
        Connection con = table.getAccessor().getConnection();
        int count = 0;
        try (Statement st = con.createStatement();
             PrintWriter out = new PrintWriter(Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8))) {
            ResultSet rs = st.executeQuery("SELECT * FROM " + ServerStudioUtils.quotedNames(table));
            ResultSetMetaData md = rs.getMetaData();
            List<Integer> masked = maskedColumns(con, table, md);
            while (rs.next()) {
                StringBuilder line = new StringBuilder();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    String value = rs.getString(i);
                    if (masked.contains(i)) {
                        Object v = maskedValue(md.getColumnName(i), value, random);
                        value = v == null ? null : v.toString();
                    }
                    line.append(value == null ? "" : value.replace("\\", "\\\\").replace("|", "\\|")).append('|');
                }
                out.println(line);
                count++;
            }
        }
        return count;
    }

    /** Saves a task: the tables' profile and database, then their names. */
    public static void saveTask(File file, DatabaseObject[] tables) throws IOException {
        List<String> lines = new ArrayList<String>();
        DatabaseAccessor accessor = tables[0].getAccessor();
        lines.add(accessor.getSession().getProfileName());
        lines.add(accessor.getDatabase());
        for (DatabaseObject table : tables) {
            lines.add(table.getName());
        }
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
    }

    /** The tables of a saved task, on a session of its profile; null when it cannot connect. */
    public static DatabaseObject[] readTask(File file) throws IOException, SQLException {
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        DatabaseSession session = ConnectionManager.connect(lines.get(0), null);
        if (session == null) {
            return null;
        }
        DatabaseAccessor accessor = session.createAccessor(lines.get(1));
        List<DatabaseObject> tables = new ArrayList<DatabaseObject>();
        for (String name : lines.subList(2, lines.size())) {
            DatabaseObject table = accessor.findTable(name, null, null);
            if (table != null) {
                tables.add(table);
            }
        }
        return tables.toArray(new DatabaseObject[0]);
    }
}
