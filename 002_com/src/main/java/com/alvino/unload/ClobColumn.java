/*
 * Fetches the column as a Clob and passes it to the inherited write helper.
 */
package com.alvino.unload;

import java.io.IOException;
import java.sql.SQLException;

class ClobColumn extends com.alvino.unload.ColumnWriter
  {
  void writeValue() throws IOException, SQLException
    {
    write(resultSet.getClob(columnIndex), target, 0);
    }
  }
