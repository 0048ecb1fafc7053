/*
 * Wraps an array of attribute values as a JDBC Struct, so it can be passed where the driver API
 * expects a structured value. Both getAttributes variants return the exact array given to the
 * constructor, so a caller that changes it changes the struct's contents.
 */
package com.alvino.unload;

import java.sql.SQLException;
import java.sql.Struct;
import java.util.Map;

class AttributeStruct implements Struct {
    Object[] attributes;

    AttributeStruct(Object[] attributes) {
        this.attributes = attributes;
    }

    public Object[] getAttributes() throws SQLException {
        return this.attributes;
    }

    /**
     * The type map is never consulted, so the result is the same as the no-argument variant.
     */
    public Object[] getAttributes(Map map) throws SQLException {
        return this.attributes;
    }

    /**
     * The type name comes from this class's decode helper, not from the attributes.
     */
    public String getSQLTypeName() throws SQLException {
        return decode("");
    }

    // Undoes the XOR encoding of string constants (five-character repeating key).
    private static String decode(String string) {
        // Each character is XORed with the key chosen by its index mod 5: index 7 gives 7 % 5 = 2
        // and uses key 56. Applying the same XOR a second time restores the input.
        char[] chars = string.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars);
    }
}
