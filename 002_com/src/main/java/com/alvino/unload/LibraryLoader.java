/*
 * Looks up an extension library by a masked name through ExtensionManager. If none is registered,
 * it creates one by reflection from a masked class name, registers it and calls its invokeMethod
 * with code 5 and the IDE object. The names are unmasked by decodeString.
 */
package com.alvino.unload;

import com.alvino.ifxstudio.api.config.StringParameter;
import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;

public class LibraryLoader
{
  /**
   * Shared across calls and overwritten by each loadLibrary.
   */
  static ExtensionLibrary library;
  static final StringParameter parameter = new StringParameter(0,
                                                               decodeString(""),
                                                               decodeString(""),
                                                               null);

  LibraryLoader()
  {
  }

  /**
   * Failures during creation are printed and swallowed, so the returned library may be null.
   */
  public static Object loadLibrary(Object ide)
  {
    library = ExtensionManager.getLibrary(decodeString(""));
    if (library == null)
    {
      try
      {
        library = (ExtensionLibrary)Class.forName(decodeString("")).newInstance();
        ExtensionManager.registerLibrary(library);
        library.invokeMethod(5, null, ide);
      }
      catch (Throwable t)
      {
        t.printStackTrace();
      }
    }
    return library;
  }

  // Reverses the XOR masking of the embedded strings.
  private static String decodeString(String source)
  {
	  // Same per-position XOR as elsewhere, with its own five masks cycled by j mod 5.
	  char[] data = source.toCharArray();
	  final int dataLength = data.length;

	  for (int j = 0; j < dataLength; j++)
	  {
		  int mask;
		  switch (j%5)
		  {
			  case 0: mask = 0x33; break;
			  case 1: mask = 0x4D; break;
			  case 2: mask = 0x6E; break;
			  case 3: mask = 0x76; break;
			  default: mask = 0x42; break;
		  }
		  data[j] ^= mask;
	  }
	  return new String(data);
  }
}
