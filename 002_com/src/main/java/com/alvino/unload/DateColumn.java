/*
 * Writes a date column. A masked value that is a java.sql.Date goes to the date overload of write;
 * any other masked value, or the unmasked getString text, is written as a string.
 */
package com.alvino.unload;

import com.alvino.datamasking.MaskingValueException;

import java.io.IOException;
import java.sql.SQLException;

class DateColumn extends com.alvino.unload.ColumnWriter
  {

  void writeValue() throws SQLException, IOException
    {
    Object value = null;
    String rawValue = null;

    if(isMasked())
      {
      try
        {
        value = maskedValue();
        }
      catch(MaskingValueException e)
        {
        e.printStackTrace();
        }

      if(value instanceof java.sql.Date)
        {
        write((java.sql.Date)value, target, 0);
        return;
        }

      // If masking failed, value stays null, so a null string is written.
      rawValue = (value != null ? value.toString() : null);
      }
    else
      {
      rawValue = resultSet.getString(columnIndex);
      }

    write(rawValue, target, 0, false);
    }
  }
