/*
 * Splits the handling of a statement into steps: isDriverSupported and recognize decide whether
 * this processor takes a statement, prepare readies it, and executeResults or executeUpdate runs
 * it for rows or a count.
 */
package com.alvino.ifxstudio.api.db;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Prepares and runs the statements it recognizes.
 */
public interface SQLProcessor {

    boolean isDriverSupported(DatabaseDriver driver);

    /** True when the processor claims the statement. */
    boolean recognize(DatabaseAccessor accessor, ParsedStatement statement);

    void prepare(DatabaseAccessor accessor, ParsedStatement statement) throws SQLException;

    ResultSet executeResults(DatabaseAccessor accessor, ParsedStatement statement) throws SQLException;

    int executeUpdate(DatabaseAccessor accessor, ParsedStatement statement) throws SQLException;
}
