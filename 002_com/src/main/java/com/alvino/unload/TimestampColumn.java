/*
 * Writes a timestamp column. Unmasked columns use getTimestamp, masked ones take the masking
 * layer's object, and either goes to the generic write helper; a masking failure leaves the value
 * null.
 */
package com.alvino.unload;

import com.alvino.datamasking.MaskingValueException;

import java.io.IOException;
import java.sql.SQLException;

class TimestampColumn extends com.alvino.unload.ColumnWriter
  {

  void writeValue() throws IOException, SQLException
    {
    Object value = null;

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

      String v = (value != null ? value.toString() : null);
      }
    else
      {
      value = resultSet.getTimestamp(columnIndex);
      }

    write(value, target, 0);
    }

  }
