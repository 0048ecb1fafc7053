/*
 * Signals a failure as an IOException, so code that handles I/O errors also catches it. The
 * no-argument constructor takes its message from decodeMessage.
 */
package com.alvino.unload;

import java.io.IOException;

public class UnloadException extends IOException
{
  public UnloadException()
  {
    super(decodeMessage(""));
  }

  /**
   * XORs each character with a key picked by its index modulo 5, cycling through five keys. The
   * altered character array becomes the exception message.
   */
  private static String decodeMessage(String encoded)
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
          key = 49;
          break;
        case 1:
          key = 105;
          break;
        case 2:
          key = 105;
          break;
        case 3:
          key = 32;
          break;
        default:
          key = 10;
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
