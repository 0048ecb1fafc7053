package com.alvino.unload;

import com.alvino.datamasking.MaskingValueException;

import java.io.IOException;
import java.io.Reader;
import java.sql.SQLException;

class CharacterStreamColumn extends com.alvino.unload.ColumnWriter
  {
  private char[] charBuffer = new char[1024];

  void writeValue() throws IOException, SQLException
    {
    //  Pass data through masking algorithm
    if(isMasked())
      {
      writeObject();
      return;
      }

    Reader in = resultSet.getCharacterStream(columnIndex);
    if(in == null)
      {
      if(writeEmpty)
          {
          // when there is no data in the TEXT field -- instead of nothing we write a special string
          write(unscramble(""));
          }
      return;
      }
    int len = 0;

    String specialChars = unscramble("");
    int     pos = -1;
    int     off = 0;
    int chunkcnt = 0;
    while((len = in.read(charBuffer)) > 0)
      {
      // is there a character to escape in the chunk?
      chunkcnt ++;

      if((pos = findSpecial(charBuffer, specialChars, 0, len)) < 0)
        {
        // nothing to escape, just write the chunk
        write(charBuffer, 0, len);
        continue;
        }

      off = 0; // write the chunk piece by piece, putting a backslash before each character to escape
      while(pos >= off)
        {
        write(charBuffer, off, pos - off);
        write('\\');
        off = pos;
        pos = findSpecial(charBuffer, specialChars, off+1, len);
        }

      if(off == -1) continue;

      write(charBuffer, off, len - off); // write the rest of the chunk
      }

    if(chunkcnt != 0)
      return;

    // nothing was read from the stream: tell an empty value from a null one
    if(len < 1 && in != null)
      {
      try
        {
        String s = resultSet.getString(columnIndex);
        if(s == null)
          return;

        if(s.length() == 0)
          write(unscramble(""));
        }
      catch(Exception e)
        {
        }
      }

    }

  private void writeObject() throws IOException, SQLException
    {
    Object value = null;

    try
      {
      // Grab the masked value.
      value = maskedValue();
      }
    catch(MaskingValueException e)
      {
      e.printStackTrace();
      }

    write(value, target, 0);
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
	  key = 36; break;
	case 1:
	  key = 30; break;
	case 2:
	  key = 51; break;
	case 3:
	  key = 108; break;
	default:
	  key = 2;
	}
      chars[index] = (char)(chars[index] ^ key);

      index++;
      }
    while (index < length);
    return new String(chars);
    }

  }
