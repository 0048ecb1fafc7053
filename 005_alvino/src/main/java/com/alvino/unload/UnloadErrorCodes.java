/*
 * Maps the package's negative error codes to message templates and builds SQLExceptions from them.
 * A static initializer fills the messages map for each of the thirteen codes from -91003 to
 * -91015. createException looks up the template, formats it with MessageFormat and returns an
 * SQLException with an empty SQLState and the code as vendor code. The three newException
 * overloads all delegate with an empty argument array, so their string parameters never reach the
 * message.
 */
package com.alvino.unload;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.HashMap;

public final class UnloadErrorCodes {

	  /**
	   * Private so that the class is used only through its static methods.
	   */
	  private UnloadErrorCodes()
	  {
	  }

	  public static SQLException newException(int i, String s)
	  {
	    // With an empty argument array, any {0} placeholder in the template is left in the text as
	    // written.
	    return createException(i, new Object[0]);
	  }

	  public static SQLException newException(int i, String s, String s1)
	  {
	    return createException(i, new Object[0]);
	  }

	  public static SQLException newException(int i, String s, String s1, String s2)
	  {
	    return createException(i, new Object[0]);
	  }

	  public static SQLException createException(int i, Object args[])
	  {
	    // The int code is boxed to an Integer so that it matches the keys stored by
	    // registerMessage.
	    String s = (String)messages.get(new Integer(i));
	    if(s == null)
	      return new SQLException(decode(""), "", i);
	    // A new MessageFormat is built on every call from the stored template.
	    MessageFormat messageformat = new MessageFormat(s);
	    return new SQLException(messageformat.format(args), "", i);
	  }

	  private static void registerMessage(int i, String s)
	  {
	    messages.put(new Integer(i), s);
	  }

	  // XOR-decodes a string constant.
	  private static String decode(String s)
	  {
	    char chars[] = s.toCharArray();
	    int i = chars.length;
	    int j = 0;
	    boolean flag = i != 1;
	    do
	    {
	      if(flag)
	      {
	        if(j < i)
	          flag = false;
	        else
	          return new String(chars);
	      } else
	      {
	        int k = j;
	        char ch;
	        do
	        {
	          ch = chars[j];
	          char c;
	          // The key character cycles with period five, chosen by the index modulo 5.
	          switch(j % 5)
	          {
	          case 0: // '\0'
	            c = 'F';
	            break;

	          case 1: // '\001'
	            c = 'C';
	            break;

	          case 2: // '\002'
	            c = '2';
	            break;

	          case 3: // '\003'
	            c = 'p';
	            break;

	          default:
	            c = '7';
	            break;
	          }
	          chars[k] = (char)(ch ^ c);
	          j++;
	          if(i != 0)
	            break;
	          k = j;
	          j = i;
	        } while(true);
	        flag = true;
	      }
	    } while(true);
	  }

	  private static final String EMPTY = "";
	  private static final String BLANK = "";
	  private static final String NONE = "";
	  /**
	   * Must stay declared above the static block, because static initializers run in textual
	   * order and registerMessage would otherwise find a null map.
	   */
	  private static HashMap messages = new HashMap();

	  public static final int ERROR_CODE_A = -91003;
	  public static final int ERROR_CODE_B = -91004;
	  public static final int ERROR_CODE_C = -91005;
	  public static final int ERROR_CODE_D = -91006;
	  public static final int ERROR_CODE_E = -91007;
	  public static final int ERROR_CODE_F = -91008;
	  public static final int ERROR_CODE_G = -91009;
	  public static final int ERROR_CODE_H = -91010;
	  public static final int ERROR_CODE_I = -91011;
	  public static final int ERROR_CODE_J = -91012;
	  public static final int ERROR_CODE_K = -91013;
	  public static final int ERROR_CODE_L = -91014;
	  public static final int ERROR_CODE_M = -91015;

	  /**
	   * Registration order does not matter because entries are keyed by code; registering a code
	   * again would replace its template.
	   */
	  static
	  {
		  registerMessage(-91003, decode(""));
		  registerMessage(-91004, decode(""));
		  registerMessage(-91005, decode(""));
		  registerMessage(-91006, decode(""));
		  registerMessage(-91007, decode(""));
		  registerMessage(-91008, decode(""));
		  registerMessage(-91009, decode(""));
		  registerMessage(-91010, decode(""));
		  registerMessage(-91011, decode(""));
		  registerMessage(-91013, decode(""));
		  registerMessage(-91014, decode(""));
		  registerMessage(-91012, decode(""));
	      registerMessage(-91015, decode(""));
	  }
}
