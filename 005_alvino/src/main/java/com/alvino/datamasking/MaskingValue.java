package com.alvino.datamasking;

import java.io.IOException;
import java.sql.SQLException;

/** The masking of one column: gives the value written in place of the column's own. */
public abstract class MaskingValue {
  public abstract Object getValueForRow(RowValues row)
      throws MaskingValueException, IOException, SQLException;
}
