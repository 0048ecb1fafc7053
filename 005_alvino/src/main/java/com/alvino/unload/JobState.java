/*
 * Holds what a running load keeps between calls as package fields: two prepared statements, batch
 * and commit flags, and progress counters.
 */
package com.alvino.unload;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** The statements and counters of a running load. */
class JobState {
  PreparedStatement statement;
  PreparedStatement batch;
  String batchSql;
  boolean batchMode;
  boolean manualCommit;
  boolean savedAutoCommit;
  long batchStart;
  long lastRows;
  long lastTime;

  /** Runs the row-count statement and returns its count. */
  long count() throws SQLException {
    ResultSet rs = this.batch.executeQuery();
    try {
      // A query that yields no row gives 0; only the first column of the first row is read, and
      // the result set is closed even when reading fails.
      return rs.next() ? rs.getLong(1) : 0;
    } finally {
      rs.close();
    }
  }
}
