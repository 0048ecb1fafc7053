/*
 * Converts strings to numbers and booleans, formats ints as padded hex, compares strings and
 * escapes text, with every parser returning zero or false instead of throwing. Fixed text used as
 * prefixes, keywords and escape sequences is produced at run time by decodeString, and slashize
 * also switches its escaping mode on a shared flag read from AxmlObject.
 */
package com.cyvevel.xml;

public class AxmlTools
{

  /**
   * Private and never assigned elsewhere in this class, so AxmlStrCmp always compares with case.
   */
  private static boolean caseSensitive = true;
  public static boolean flowFlag;

  public AxmlTools()
  {
  }

  /**
   * Null and any parse failure, including out-of-range values, give 0; text starting with either
   * decoded prefix has its first two characters dropped and the rest read as hex.
   */
  public static int atoi(String s)
  {
    int i = 0;
    try
    {
      if(s == null)
      {
        i = 0;
      } else
      if(s.startsWith(decodeString("")) || s.startsWith(decodeString("")))
        i = Integer.parseInt(s.substring(2), 16);
      else
        i = Integer.parseInt(s, 10);
    }
    catch(Exception exception)
    {
      i = 0;
    }
    return i;
  }

  public static int xtoi(String s)
  {
    int i = 0;
    try
    {
      // Reads base 16 with an optional sign, e.g. "ff" gives 255; null, or a value such as
      // "80000000" that is past the int range, is caught and gives 0.
      i = Integer.parseInt(s, 16);
    }
    catch(Exception exception)
    {
      i = 0;
    }
    return i;
  }

  public static String ctox(int i)
  {
    String s = Integer.toHexString(i);
    String s1 = "";
    // Pads by hex length: one or two digits get a decoded prefix, three are left bare, and four or
    // more pass through, e.g. 0x1234 gives "1234" and -1 gives "ffffffff".
    switch(s.length())
    {
      case 1: // '\001'
        s1 = decodeString("") + s;
        break;

      case 2: // '\002'
        s1 = decodeString("") + s;
        break;

      case 3: // '\003'
        s1 = "" + s;
        break;

      default:
        s1 = s;
        break;
    }
    return s1;
  }

  public static boolean atob(String s)
  {
    boolean flag = false;
    // Null and empty text give false; otherwise the result is true only for a case-insensitive
    // match with one of three decoded words.
    if(s == null)
      flag = false;
    else
    if(s.equals(""))
      flag = false;
    else
    if(s.equals(""))
      flag = true;
    else
    if(s.equalsIgnoreCase(decodeString("")))
      flag = true;
    else
    if(s.equalsIgnoreCase(decodeString("")))
      flag = true;
    else
    if(s.equalsIgnoreCase(decodeString("")))
      flag = true;
    return flag;
  }

  public static long atol(String s)
  {
    long l = 0L;
    try
    {
      // Same rules as atoi but with long range, so "4294967296" parses here while atoi gives 0 for
      // it.
      if(s != null)
        if(s.startsWith(decodeString("")) || s.startsWith(decodeString("")))
          l = Long.parseLong(s.substring(2), 16);
        else
          l = Long.parseLong(s, 10);
    }
    catch(Exception exception)
    {
      l = 0L;
    }
    return l;
  }

  public static float atof(String s)
  {
    float f = 0.0F;
    try
    {
      // Null, blank or malformed text gives 0.0 rather than an exception.
      if(s != null)
        f = Float.parseFloat(s);
    }
    catch(Exception exception)
    {
      f = 0.0F;
    }
    return f;
  }

  public static double atod(String s)
  {
    double d = 0.0D;
    try
    {
      // Same handling as atof, at double precision.
      if(s != null)
        d = Double.parseDouble(s);
    }
    catch(Exception exception)
    {
      d = 0.0D;
    }
    return d;
  }

  public static long xtol(String s)
  {
    long l = 0L;
    try
    {
      // No prefix is stripped here: the whole text must be hex digits with an optional sign, and
      // null gives 0.
      l = Long.parseLong(s, 16);
    }
    catch(Exception exception)
    {
      l = 0L;
    }
    return l;
  }

  public static int AxmlStrCmp(String s, String s1)
  {
    // Null sorts as empty, so AxmlStrCmp(null, "") is 0 and AxmlStrCmp(null, "a") is negative.
    if(s == null)
      s = "";
    if(s1 == null)
      s1 = "";
    return caseSensitive ? s.compareTo(s1) : s.compareToIgnoreCase(s1);
  }

  public static String slashize(String s)
  {
    // The escaping mode is fixed for the whole call by AxmlObject's shared flag.
    boolean flag = AxmlObject.controlFlag;
    StringBuffer stringbuffer = new StringBuffer();
    int i = 0;
    int j = s.length();
    // when the shared flag is set, the first character is read without a bounds check
    // and reading continues from the buffer instead of returning
    boolean checkBounds = !flag;
    while(true)
    {
      String source = s;
      if(checkBounds && i >= j)
      {
        source = stringbuffer.toString();
        if(!flag)
          return source;
      }
      char c1 = source.charAt(i);
      if(flag)
      {
        // In this mode, characters below '"' are copied as they are, a newline also gets a decoded
        // string before it, and every other character becomes a decoded prefix, its ctox hex, then
        // the character itself.
        if(c1 == '\n')
          stringbuffer.append(decodeString(""));
        if(c1 < '"')
        {
          stringbuffer.append(c1);
        } else
        {
          stringbuffer.append(decodeString(""));
          stringbuffer.append(ctox(c1));
          stringbuffer.append(c1);
        }
      } else
      if(c1 == '\n')
        stringbuffer.append(decodeString(""));
      else
      if(c1 == '\r')
        stringbuffer.append(decodeString(""));
      else
      if(c1 == '\t')
        stringbuffer.append(decodeString(""));
      else
      if(c1 == '\f')
        stringbuffer.append(decodeString(""));
      else
      if(c1 == '\0')
        stringbuffer.append(decodeString(""));
      else
      if(c1 == '"')
        stringbuffer.append(decodeString(""));
      else
      if(c1 == '\\')
        stringbuffer.append(decodeString(""));
      else
      if(c1 < ' ' || c1 >= '\177')
      {
        // Remaining control and non-ASCII characters become a decoded prefix plus padded hex; e.g.
        // 'é' (0xe9) has two hex digits, so ctox adds its two-digit prefix.
        stringbuffer.append(decodeString(""));
        stringbuffer.append(ctox(c1));
      } else
      {
        stringbuffer.append(c1);
      }
      i++;
      // From the second character on, each read is bounds-checked.
      checkBounds = true;
    }
  }

  // Reverses a repeating five-value XOR over the characters; the first character is always processed.
  private static String decodeString(String s)
  {
    char ac[] = s.toCharArray();
    int length = ac.length;
    int i = 0;
    do
    {
      int k;
      switch(i % 5)
      {
        case 0: // '\0'
          k = 97;
          break;

        case 1: // '\001'
          k = 50;
          break;

        case 2: // '\002'
          k = 66;
          break;

        case 3: // '\003'
          k = 95;
          break;

        default:
          k = 77;
          break;
      }
      // XOR is its own inverse, so applying the same key a second time restores the character.
      ac[i] = (char)(ac[i] ^ k);
      i++;
    } while(i < length);
    return new String(ac);
  }
}
