package com.alvino.datamasking;

import java.sql.ResultSet;
import java.sql.SQLException;

/** The current row of a result set, as masking values read it. */
public class RowValues {
  private final ResultSet resultSet;

  private RowValues(ResultSet resultSet) {
    this.resultSet = resultSet;
  }

  public static RowValues createRowValues(ResultSet resultSet, boolean copy) throws SQLException {
    return new RowValues(resultSet);
  }
}
