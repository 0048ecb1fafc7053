/*
 * Explorer node for an extension library, or for a fixed caption given as a string. The library
 * form is a selected leaf whose caption comes from the library's invokeMethod, with a decoded
 * constant returned if that call throws. The string form always reports its string. allowsChildren
 * compares the caption with a decoded constant rather than using the leaf flag.
 */
package ags.certificate;

import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;

public class ExtensionNode extends ExplorerNode {


    /**
     * Shadows the inherited name field; only the string constructor sets it, and getCaption
     * prefers it whenever it is non-null.
     */
    String name = null;

    public ExtensionNode(ExtensionLibrary extensionlibrary) {
    	
        super(decrypt2(""));
        super.library = extensionlibrary;
        super.putProperty(decrypt2(""), new Object());
        // The caption-only superclass constructor sets this flag, so it is cleared again here for
        // the library form.
        super.hasCustomCaption = false;
        super.leaf = true;
        super.selected = true;
    }

    public ExtensionNode(String s) {
        super(s);
        name = s;
        super.hasCustomCaption = true;
    }

    public String getCaption() {
        if (name != null)
            return name;

        try {
            // Kind 2 with a decoded key queries the library; a non-String result raises
            // ClassCastException, which the catch also turns into the fallback.
            return (String) super.library.invokeMethod(2, null, decrypt2(""));
        }
        catch (Exception exception) {
            return decrypt2("");
        }
    }

    public boolean allowsChildren() {
        return decrypt2("").equals(getCaption());
    }

    // Decodes a string XOR-ed with a five-character key.
    private static String decrypt2(String s) {
        final char[] charArray = s.toCharArray();
        final int length = charArray.length;
        if (length == 0) return s; // an emptied literal stays empty
        int n = 0;
        do {
            final int key;
            switch (n % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 55;
                    break;
            }
            charArray[n] = (char) (charArray[n] ^ key);
            ++n;
        } while (n < length);
        return new String(charArray);
    }
}
