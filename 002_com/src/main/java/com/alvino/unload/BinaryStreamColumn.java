package com.alvino.unload;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

class BinaryStreamColumn extends com.alvino.unload.ColumnWriter
  {
  private byte[] buffer = new byte[1024];

  void writeValue() throws IOException, SQLException
    {
    InputStream in = resultSet.getBinaryStream(columnIndex);
    if(in == null)
      {
      if(writeEmpty)
        {
        // when there is no data in the BINARY field -- instead of nothing we write a special string
        write(unscramble(""));
        }
      return;
      }

    int len = 0;
    char[] chars = null; 
    while((len = in.read(buffer)) > 0)
      {
      if(chars == null)
        {
        chars = new char[buffer.length << 1];
        }
      // two hex digits per byte
      int pos = 0;
      for(int i = 0; i < len; i++)
        {
        byte b = buffer[i];
        chars[pos++] = hexDigits[(b&0xf0)>>4];
        chars[pos++] = hexDigits[b&0x0f];
        }
      write(chars, 0, pos);
      }
    }

  private static String unscramble (String input)
    {
    char[] chars = input.toCharArray();
    int length = chars.length;
    int index = 0;
    // each character is XORed with a repeating five-entry key
    do
      {
      int key;
      switch (index % 5)
	{
	case 0:
	  key = 22; break;
	case 1:
	  key = 103; break;
	case 2:
	  key = 94; break;
	case 3:
	  key = 57; break;
	default:
	  key = 44;
	}
      chars[index] = (char)(chars[index] ^ key);

      index++;
      }
    while (index < length);
    return new String(chars);
    }

  }
