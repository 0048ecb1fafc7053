/*
 * Wraps a result set's current row so masking values can read it by 1-based column. A row reads
 * either live from the result set or from a snapshot of every column taken when it is created.
 */
package com.alvino.datamasking;

import java.sql.ResultSet;
import java.sql.SQLException;

/** The current row of a result set, as masking values read it; a copy of it when asked. */
public class RowValues {
  private final ResultSet resultSet;
  /**
   * Null unless a copy was asked for; when set, column i+1 is held at index i.
   */
  private Object[] values;

  private RowValues(ResultSet resultSet) {
    this.resultSet = resultSet;
  }

  public static RowValues createRowValues(ResultSet resultSet, boolean copy) throws SQLException {
    RowValues row = new RowValues(resultSet);
    // With a copy, getValue keeps returning this row's values after the result set moves on or is
    // closed; without one, it always reads whatever row the result set is on.
    if (copy) {
      row.values = new Object[resultSet.getMetaData().getColumnCount()];
      for (int i = 0; i < row.values.length; i++) {
        row.values[i] = resultSet.getObject(i + 1);
      }
    }
    return row;
  }

  /** The value of the column (from 1): the copy's, else the result set's current row's. */
  public Object getValue(int column) throws SQLException {
    return values != null ? values[column - 1] : resultSet.getObject(column);
  }
}
