/*
 * Plugs Informix into the studio's driver API. createSession opens an InformixSession for each
 * login profile. One NativeProcessor instance hands statement text to the accessor unchanged and
 * runs it through JDBC. formatError puts the vendor error code in front of the message when the
 * driver reports one.
 */
package com.alvino.ifxstudio.informix;

import java.sql.ResultSet;
import java.sql.SQLException;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseDriver;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.api.db.ParsedStatement;
import com.alvino.ifxstudio.api.db.SQLProcessor;

/**
 * The driver of Informix servers: sessions over JDBC with the profile's URL, user and
 * password (any JDBC URL works; Informix-only statements are used on an Informix URL only).
 */
public class InformixDriver implements DatabaseDriver {

    public static final String NAME = "informix";

    /**
     * One processor serves every caller; it keeps no fields, and all per-statement state lives in
     * the ParsedStatement it is given.
     */
    private final SQLProcessor nativeProcessor = new NativeProcessor();

    public DatabaseSession createSession(LoginProfile profile) throws SQLException {
        return new InformixSession(this, profile);
    }

    public String formatError(SQLException exception) {
        // An error code of 0 gives the bare message, while a code of 100 gives "100: " followed by
        // the message.
        return exception.getErrorCode() == 0 ? exception.getMessage()
                : exception.getErrorCode() + ": " + exception.getMessage();
    }

    public SQLProcessor getNativeSQLProcessor() {
        return nativeProcessor;
    }

    public String getShortDriverName() {
        return NAME;
    }

    /** Prepares and runs statements with JDBC as they are. */
    static class NativeProcessor implements SQLProcessor {

        /**
         * Accepts every driver, and recognize accepts every statement, without inspecting either.
         */
        public boolean isDriverSupported(DatabaseDriver driver) {
            return true;
        }

        public boolean recognize(DatabaseAccessor accessor, ParsedStatement statement) {
            return true;
        }

        public void prepare(DatabaseAccessor accessor, ParsedStatement statement) throws SQLException {
            // The accessor prepares the raw text, and only its JDBC PreparedStatement is kept on
            // the parsed statement, so later runs reuse it.
            statement.setPreparedStatement(accessor.prepare(statement.getText()).getPreparedStatement());
        }

        public ResultSet executeResults(DatabaseAccessor accessor, ParsedStatement statement) throws SQLException {
            // Prepares lazily on the first run; a statement that is already prepared runs again
            // without being prepared a second time.
            if (statement.getPreparedStatement() == null) {
                prepare(accessor, statement);
            }
            return statement.getPreparedStatement().executeQuery();
        }

        public int executeUpdate(DatabaseAccessor accessor, ParsedStatement statement) throws SQLException {
            if (statement.getPreparedStatement() == null) {
                prepare(accessor, statement);
            }
            // Returns the JDBC update count, which is 0 for statements that change no rows.
            return statement.getPreparedStatement().executeUpdate();
        }
    }
}
