/*
 * Wraps an Object array as a JDBC Struct so it can be passed wherever java.sql.Struct is expected.
 * Both getAttributes variants return the stored array itself, and the Map overload ignores its
 * type map. getSQLTypeName returns the string built by decodeTypeName.
 */
package com.alvino.unload;

import java.sql.SQLException;
import java.sql.Struct;
import java.util.Map;

class AttributeStruct implements Struct
{
  /**
   * Held by reference, so later changes the caller makes to this array show up in getAttributes.
   */
  Object[] attributes;

  AttributeStruct(Object[] attributes)
  {
    this.attributes = attributes;
  }


  public Object[] getAttributes()
    throws SQLException
  {
    return attributes;
  }


  public Object[] getAttributes(Map map)
    throws SQLException
  {
    return attributes;
  }


  public String getSQLTypeName()
    throws SQLException
  {
    return decodeTypeName("");
  }

  /**
   * Builds its result by XOR-ing each character with one of five keys chosen by index % 5, so
   * index 5 reuses the key of index 0; the output has the same length as the input.
   */
  private static String decodeTypeName(String encoded)
  {
    char[] chars = encoded.toCharArray();
    int length = chars.length;
    int index = 0;
    int checkEnd;
    if (length <= 1)
    {
      checkEnd = 0;
    }
    else
    {
      checkEnd = 1;
    }
    for (;;)
    {
      if (checkEnd != 0)
      {
        if (index >= length) {
          return new String(chars);
        }
        checkEnd = 0;
        continue;
      }
      char[] target = chars;
      int pos = index;
      for (;;)
      {
        char c = target[pos];
        int key;
        switch (index % 5)
        {
        case 0:
          key = 32;
          break;
        case 1:
          key = 99;
          break;
        case 2:
          key = 45;
          break;
        case 3:
          key = 120;
          break;
        default:
          key = 83;
          break;
        }
        target[pos] = ((char)(c ^ key));
        index++;
        if (length != 0)
        {
          checkEnd = 1;
          break;
        }
        target = chars;
        pos = length;
      }
    }
  }
}
