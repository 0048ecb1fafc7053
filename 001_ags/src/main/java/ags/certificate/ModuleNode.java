/*
 * Module explorer node with its own caption and property map. The string constructor uses the
 * given text as both the superclass name and the caption. The NodeBase constructor ignores its
 * argument and uses decoded constants for both. getCaption returns the stored name when set, and
 * otherwise the property under a decoded key; allowsChildren is true only when that caption equals
 * another decoded constant.
 */
package ags.certificate;

import com.alvino.ifxstudio.util.ModuleStudioNode;

import java.util.HashMap;

public class ModuleNode extends ModuleStudioNode {


    /**
     * Backs putProperty and getProperty, which override the superclass versions and read and write
     * only this map.
     */
    HashMap map;
    String name = null;

    public ModuleNode(NodeBase src) {
        super(decrypt2(""));
        map = new HashMap();
        name = decrypt2("");
    }

    public ModuleNode(String s) {
        super(s);
        map = new HashMap();
        name = s;
    }

    public void putProperty(Object obj, Object obj1) {
        map.put(obj, obj1);
    }

    public Object getProperty(Object obj) {
        return map.get(obj);
    }

    public String getCaption() {
        if (name != null)
            return name;

        // Reached only if name is set to null after construction; a non-String property throws
        // ClassCastException.
        return (String) getProperty(decrypt2(""));
    }

    public boolean allowsChildren() {
        // equals is called on the constant, so a null caption gives false rather than throwing.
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
                    key = 4;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 107;
                    break;
            }
            charArray[n] = (char) (charArray[n] ^ key);
            ++n;
        } while (n < length);
        return new String(charArray);
    }
}
