/*
 * Makes the sessions of one kind of server from a login profile and turns its errors into the text
 * the user sees. ConnectionManager finds a driver by getShortDriverName, which must equal the
 * driver name stored in the profile.
 */
package com.alvino.ifxstudio.api.db;

import java.sql.SQLException;

/**
 * Makes the sessions of one kind of server and formats its errors.
 */
public interface DatabaseDriver {

    DatabaseSession createSession(LoginProfile profile) throws SQLException;

    /** The error as the user is shown it. */
    String formatError(SQLException exception);

    /** The processor that prepares and runs statements as they are. */
    SQLProcessor getNativeSQLProcessor();

    String getShortDriverName();
}
