/*
 * Exposes unload operations to an extension host through a numeric dispatch in invokeMethod. Codes
 * 1, 2 and 3 share one lazily created UnloadJob held in a static field, code 4 builds a fresh
 * UnloadJob from an accessor and a map each time, and code 5 stores a context object that later
 * jobs are constructed with. Because ctx and handler are static, every instance shares them. The
 * context only reaches the shared handler if code 5 is called before that handler is first
 * created.
 */
package com.alvino.unload;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;
import com.alvino.ifxstudio.api.workspace.JobListener;

import java.util.Map;

class UnloadExtensionLibrary extends UnloadJobBase
  implements ExtensionLibrary
{
    UnloadExtensionLibrary()
	  {
	  }

	  public String getLibraryID()
	  {
	    return decode("");
	  }

	  public Object invokeMethod(int i, Object args[], Object arg)
	    throws Exception
	  {
		  UnloadJob worker;
		  int j;
	    // Code 5 and any unknown code leave the switch and return null.
	    switch(i)
	    {
	    case 1: // '\001'
	      // Created once with the current ctx and reused afterwards, so a later change to ctx does
	      // not reach it.
	      if(handler==null)
	        handler = new UnloadJob(ctx);
	        return handler;

	    case 4: // '\004'
	      // args[0] must be a DatabaseAccessor and args[1] a Map, otherwise the casts throw
	      // ClassCastException; each call returns a new job.
	      worker = new UnloadJob(ctx, (DatabaseAccessor)args[0], (Map)args[1]);
	        return worker;

	    case 2: // '\002'
	      if(handler==null)
	        handler = new UnloadJob(ctx);
	      // Expects the object, a String, a Character and a JobListener in that order; the
	      // Character is unboxed to char and the int result is returned boxed.
	      j = handler.unloadTableObjectToFile((DatabaseObject)args[0], (String)args[1], ((Character)args[2]).charValue(), (JobListener)args[3]);
	        return new Integer(j);

	    case 3: // '\003'
	      if(handler==null)
	        handler = new UnloadJob(ctx);
	      j = handler.unloadTableObject((DatabaseObject)args[0], (String)args[1], ((Character)args[2]).charValue(), (JobListener)args[3]);
	        return new Integer(j);

	    case 5: // '\005'
	      // A null arg leaves the stored context unchanged.
	      if(arg!=null)
	        ctx = arg;
	    }
	    return null;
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
	                        c = '~';
	                        break;

	                    case 1: // '\001'
	                        c = 'y';
	                        break;

	                    case 2: // '\002'
	                        c = '\\';
	                        break;

	                    case 3: // '\003'
	                        c = '\b';
	                        break;

	                    default:
	                        c = 'u';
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

	private static Object ctx = null;
	/**
	 * Shared by codes 1, 2 and 3 across every instance of this class.
	 */
	private static UnloadJob handler = null;
}
