/*
 * Writes a character column. Masked columns write the masked value's string through the
 * four-argument write, passing true; unmasked columns write getString through the three-argument
 * overload. A masking failure is printed and yields a null value.
 */
package com.alvino.unload;

import com.alvino.datamasking.MaskingValueException;

import java.io.IOException;
import java.sql.SQLException;

class StringColumn extends com.alvino.unload.ColumnWriter
  {

  void writeValue() throws IOException, SQLException
    {
    Object value = null;
    String rawValue = null;

    if(isMasked())
      {
      try
        {
        // Grab the masked value.
        value = maskedValue();
        }
      catch(MaskingValueException e)
        {
        e.printStackTrace();
        }

      rawValue = (value != null ? value.toString() : null);

      write(rawValue, target, 0, true);
      }
    else
      {
      write(resultSet.getString(columnIndex), target, 0);
      }
    }
  }
