/*
 * Fetches the column as a Blob and passes it to the inherited write helper.
 */
package com.alvino.unload;

import java.io.IOException;
import java.sql.SQLException;

class BlobColumn extends com.alvino.unload.ColumnWriter
  {
  void writeValue() throws IOException, SQLException
    {
    write(resultSet.getBlob(columnIndex), target, 0);
    }
  }
