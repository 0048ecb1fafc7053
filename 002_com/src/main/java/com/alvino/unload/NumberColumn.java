/*
 * Writes a numeric column as text. The value comes from the masking layer when the column is
 * masked, otherwise from getObject. Number values are formatted with the SSDecimalFormat built for
 * the accessor, and other values are written with toString. An SQLException whose message contains
 * a fixed marker text becomes a null value instead of ending the write, while every other
 * SQLException propagates.
 */
package com.alvino.unload;

import com.alvino.datamasking.MaskingValueException;
import com.alvino.global.SSDecimalFormat;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;

import java.io.IOException;
import java.sql.SQLException;

class NumberColumn extends com.alvino.unload.ColumnWriter
  {

  SSDecimalFormat format = null;

  /**
   * The format is created once here and reused for every row this column writes.
   */
  public NumberColumn(int columnIndex, DatabaseAccessor accessor)
    {
    super();
    this.accessor = accessor;

    this.format = createDecimalFormat(accessor);
    }


  void writeValue() throws SQLException, IOException
    {
    String sval = null;

    try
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
          // On a masking failure, value stays null and is written as a null string.
          e.printStackTrace();
          }
        }
      else
        {
        value = resultSet.getObject(columnIndex);
        }

      if(value instanceof java.lang.Number)
        {
        sval = format.format(value);
        }
      else
        {
        sval = (value != null ? value.toString() : null);
        }
        
      }
    catch(java.sql.SQLException e)
      {
      // A match leaves sval null, so the shared write call below emits the null form.
      if(e.getMessage() != null && e.getMessage().indexOf(unscramble("")) > -1)
        {
        sval = null;
        }
      else
        throw e;
      }

    write(sval, target, 0, format);
    }

  private static String unscramble (String input)
    {
    char[] chars = input.toCharArray();
    int length = chars.length;
    int index = 0;
    // each character is XORed with a repeating five-entry key
    if (length > 0) do
      {
      int key;
      switch (index % 5)
	{
	case 0:
	  key = 85; break;
	case 1:
	  key = 25; break;
	case 2:
	  key = 11; break;
	case 3:
	  key = 24; break;
	default:
	  key = 49;
	}
      chars[index] = (char)(chars[index] ^ key);

      index++;
      }
    while (index < length);
    return new String(chars);
    }


  }
