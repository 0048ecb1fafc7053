/*
 * Passes the column's getObject value unchanged to the inherited write helper; masking is never
 * consulted here.
 */
package com.alvino.unload;

import java.io.IOException;
import java.sql.SQLException;

class RawObjectColumn extends com.alvino.unload.ColumnWriter
  {

  void writeValue() throws SQLException, IOException
    {
    write(resultSet.getObject(columnIndex), target, 0);
    }

  }
