/*
 * Fetches an extension library from ExtensionManager. On a miss it creates one by reflection,
 * registers it, and calls its method number 5 with the given argument. The static library field
 * holds the latest result, and parameter is a string configuration parameter built once when the
 * class loads.
 */
package com.alvino.unload;

import com.alvino.ifxstudio.api.config.StringParameter;
import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;

public class LibraryLoader {
    static ExtensionLibrary library;
    static final StringParameter parameter;

    LibraryLoader() {
    }

    /**
     * Each call overwrites the static field with the manager's current lookup, so a library that
     * is already registered is reused rather than created again. Any failure in loading,
     * instantiating or invoking is printed, and the method returns whatever library holds at that
     * point. That can be null, or an instance that was registered but whose invoke call failed.
     */
    public static Object getLibrary(Object argument) {
        library = ExtensionManager.getLibrary(decode(""));
        if (library == null) {
            try {
                library = (ExtensionLibrary)Class.forName(decode("")).newInstance();
                ExtensionManager.registerLibrary(library);
                library.invokeMethod(5, null, argument);
            }
            catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return library;
    }

    // Undoes the XOR encoding of string constants (five-character repeating key).
    private static String decode(String string) {
        // This class's keys cycle so that index 4 uses 23 and index 5 wraps back to 6.
        char[] chars = string.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars);
    }

    static {
        parameter = new StringParameter(0, decode(""), decode(""), null);
    }
}
