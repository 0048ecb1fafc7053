/*
 * Signals a failure during unloading as an IOException, so it passes through methods that already
 * declare IOException. The no-argument constructor sets a fixed message produced by the class's
 * decode helper.
 */
package com.alvino.unload;

import java.io.IOException;

public class UnloadException extends IOException {
    public UnloadException() {
        super(decode(""));
    }

    // Undoes the XOR encoding of string constants (five-character repeating key).
    private static String decode(String string) {
        // With a non-empty input the keys cycle 74, 51, 31, 101, 42, so index 5, the sixth
        // character, uses 74 again.
        char[] chars = string.toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars);
    }
}
