/*
 * Resolves an integer code to a value, first through a fixed table and otherwise through a
 * parameterized query on the accessor's current database. queryCode drives a loop that tries
 * mapCode on each pass. On a miss it prepares the statement once, looks up the code, and follows
 * rows of type 'D' to the code they point at. The loop ends at a mapped code, a final row or no
 * row. The statement and the result set are closed in the finally block when they were opened.
 */
package com.alvino.unload;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DatabaseHelper {

    /**
     * Returns -1 for code 0, or when a lookup finds no row. When ExportFlags.controlFlag is set,
     * the input code comes back unchanged and no lookup runs. Example: code 5 maps straight to 45
     * with no query. For code 7, a 'D' row whose next code is 10 ends with 102 from mapCode.
     */
    public static int queryCode(DatabaseAccessor accessor, int code) throws SQLException {
        boolean bl = ExportFlags.controlFlag;
        int result = code;
        if (!bl) {
            if (result == 0) {
                return -1;
            }
            PreparedStatement preparedStatement = null;
            ResultSet resultSet = null;
            try {
                while (true) {
                    int mapped = DatabaseHelper.mapCode(code);
                    if (mapped != -1) {
                        return mapped;
                    }
                    if (preparedStatement == null) {
                        // The switch to the accessor's own database runs once, before the
                        // statement is prepared, because the same statement is reused on every
                        // hop.
                        accessor.switchDatabase(accessor.getDatabase());
                        preparedStatement = accessor.getConnection().prepareStatement(decode(""));
                    }
                    // The current code is bound again on each hop, so one prepared statement walks
                    // the whole chain.
                    preparedStatement.setInt(1, code);
                    resultSet = preparedStatement.executeQuery();
                    if (!resultSet.next()) {
                        return -1;
                    }
                    // Column 1 holds the value to return and column 2 the next code. The first
                    // character of column 3 decides whether the loop follows that code.
                    int value = resultSet.getInt(1);
                    code = resultSet.getInt(2);
                    char type = DatabaseHelper.firstChar(resultSet.getString(3));
                    // A 'D' row with a non-zero code refers to another code; follow it.
                    if (type == 'D' && code != 0) {
                        continue;
                    }
                    return value;
                }
            }
            finally {
                // Null checks are needed because an early return can leave either resource
                // unopened. For example, code 1 returns 43 before anything is prepared.
                if (!bl) {
                    if (resultSet != null) {
                        resultSet.close();
                    }
                } else {
                    resultSet.close();
                }
                if (!bl) {
                    if (preparedStatement != null) {
                        preparedStatement.close();
                    }
                } else {
                    preparedStatement.close();
                }
            }
        }
        return result;
    }

    /**
     * Fixed shortcuts are 1→43, 5→45, 10→102 and 11→101. Any other code yields -1, which queryCode
     * treats as a cue to query the database.
     */
    public static final int mapCode(int code) {
        switch (code) {
            case 1: {
                return 43;
            }
            case 5: {
                return 45;
            }
            case 10: {
                return 102;
            }
            case 11: {
                return 101;
            }
        }
        return -1;
    }

    /**
     * Builds an SQLException that carries the given vendor code and message.
     */
    public static final SQLException createSqlException(int vendorCode, String message) {
        return new SQLException(message, "", vendorCode);
    }

    /**
     * Returns '\0' for null or empty input, so callers can compare the result with a type letter
     * without a null check.
     */
    public static final char firstChar(String string) {
        if (string != null && string.length() >= 1) {
            return string.charAt(0);
        }
        return '\0';
    }

    // Undoes the XOR encoding of string constants (five-character repeating key).
    private static String decode(String string) {
        // Uses this class's own five keys: index 3 uses 50 and index 9 uses 117.
        char[] chars = string.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars);
    }
}
