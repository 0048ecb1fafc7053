/*
 * Writes the column's getObject value through the inherited generic write helper, without masking.
 */
package com.alvino.unload;

import java.io.IOException;
import java.sql.SQLException;

class ObjectColumn extends com.alvino.unload.ColumnWriter
  {

  void writeValue() throws IOException, SQLException
    {
    write(resultSet.getObject(columnIndex), target, 0);
    }
  }
