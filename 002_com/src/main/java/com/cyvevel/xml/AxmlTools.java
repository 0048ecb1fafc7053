/*
 * Converts strings to int, long, float, double and boolean values, formats ints as hex, compares
 * strings and escapes text for output. The parsers never throw: null or malformed input yields
 * zero or false. Prefix and escape literals pass through decode before use, and prefixed rejects
 * any empty prefix. AxmlStrCmp reads the shared caseSensitive flag, which the static initializer
 * sets.
 */
package com.cyvevel.xml;

public class AxmlTools {
    public static boolean enabled;
    public static int controlCounter;
    private static boolean caseSensitive;

    public AxmlTools() {
    }

    /**
     * Null or unparsable input gives 0. A matching prefix sends the rest to base 16, otherwise
     * base 10 is used, so "42" gives 42. Values beyond int range throw inside parseInt and also
     * end as 0.
     */
    public static int atoi(final String str) {
        try {
            if (str == null) {
                return 0;
            }
            // substring(2) drops exactly two characters, so each prefix checked here must be two
            // characters long.
            if (prefixed(str, decode("")) || prefixed(str, decode(""))) {
                return Integer.parseInt(str.substring(2), 16);
            }
            return Integer.parseInt(str, 10);
        }
        catch (final Exception ex) {
            return 0;
        }
    }

    // an emptied prefix matches no number
    private static boolean prefixed(final String str, final String prefix) {
        return prefix.length() > 0 && str.startsWith(prefix);
    }

    /**
     * Parses plain base-16 digits with no prefix, so "ff" gives 255. "80000000" exceeds
     * Integer.MAX_VALUE, fails, and yields 0.
     */
    public static int xtoi(final String s) {
        try {
            return Integer.parseInt(s, 16);
        }
        catch (final Exception ex) {
            return 0;
        }
    }

    /**
     * Integer.toHexString gives unsigned lowercase digits without leading zeros, and the switch
     * picks on that length. For example, 255 becomes "ff" and takes case 2, while a negative int
     * yields eight digits and is returned unchanged.
     */
    public static String ctox(final int i) {
        final String hexString = Integer.toHexString(i);
        switch (hexString.length()) {
            case 1: {
                return new StringBuffer().append(decode("")).append(hexString).toString();
            }
            case 2: {
                return new StringBuffer().append(decode("")).append(hexString).toString();
            }
            case 3: {
                return new StringBuffer().append("").append(hexString).toString();
            }
            default: {
                return hexString;
            }
        }
    }

    /**
     * Null gives false. Other strings are tested against the literals in order, the later tests
     * ignoring case, and any unmatched string gives false.
     */
    public static boolean atob(final String s) {
        if (s == null) {
            return false;
        }
        if (s.equals("")) {
            return false;
        }
        if (s.equals("")) {
            return true;
        }
        if (s.equalsIgnoreCase(decode(""))) {
            return true;
        }
        if (s.equalsIgnoreCase(decode(""))) {
            return true;
        }
        if (s.equalsIgnoreCase(decode(""))) {
            return true;
        }
        return false;
    }

    /**
     * Mirrors atoi with long range. Either prefix check strips two characters and parses base 16.
     */
    public static long atol(final String str) {
        try {
            if (null == str) {
                return 0L;
            }
            if (prefixed(str, decode(""))) {
                return Long.parseLong(str.substring(2), 16);
            }
            if (prefixed(str, decode(""))) {
                return Long.parseLong(str.substring(2), 16);
            }
            return Long.parseLong(str, 10);
        }
        catch (final Exception ex) {
            return 0L;
        }
    }

    /**
     * Float.parseFloat trims surrounding whitespace and accepts exponent forms such as "1e3". Null
     * or rejected text gives 0.0f.
     */
    public static float atof(final String s) {
        try {
            if (s == null) {
                return 0.0f;
            }
            return Float.parseFloat(s);
        }
        catch (final Exception ex) {
            return 0.0f;
        }
    }

    public static double atod(final String s) {
        try {
            if (s == null) {
                return 0.0;
            }
            return Double.parseDouble(s);
        }
        catch (final Exception ex) {
            return 0.0;
        }
    }

    /**
     * Long counterpart of xtoi, so hex text beyond long range returns 0L.
     */
    public static long xtol(final String s) {
        try {
            return Long.parseLong(s, 16);
        }
        catch (final Exception ex) {
            return 0L;
        }
    }

    /**
     * Null arguments count as empty, so null and "" compare equal with result 0.
     */
    public static int AxmlStrCmp(String s, String s2) {
        if (s == null) {
            s = "";
        }
        if (s2 == null) {
            s2 = "";
        }
        // With the flag true, "a" versus "B" gives 97 - 66 = 31. Ignoring case, 'a' versus 'b'
        // gives -1.
        return AxmlTools.caseSensitive ? s.compareTo(s2) : s.compareToIgnoreCase(s2);
    }

    // Escapes special characters; characters outside printable ASCII are written as a prefix plus their ctox code.
    public static String slashize(final String s) {
        final StringBuffer sb = new StringBuffer();
        // s must be non-null, since s.length() is called on it. Each character emits exactly one
        // replacement.
        for (int i = 0, length = s.length(); i < length; ++i) {
            final char ch = s.charAt(i);
            if (ch == '\n') {
                sb.append(decode(""));
            }
            else if (ch == '\r') {
                sb.append(decode(""));
            }
            else if (ch == '\t') {
                sb.append(decode(""));
            }
            else if (ch == '\f') {
                sb.append(decode(""));
            }
            else if (ch == 0) {
                sb.append(decode(""));
            }
            else if (ch == '\"') {
                sb.append(decode(""));
            }
            else if (ch == '\\') {
                sb.append(decode(""));
            }
            else if (ch >= ' ' && ch < '\u007f') {
                sb.append(ch);
            }
            else {
                sb.append(decode(""));
                sb.append(ctox(ch));
            }
        }
        return sb.toString();
    }

    // XOR-decodes an embedded string literal with a repeating five-value key.
    private static String decode(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 0) return s; // an emptied literal stays empty
        int i = 0;
        do {
            final int key;
            // XOR with the same key restores the input, so one routine serves both directions.
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 6;
                    break;
            }
            charArray[i] = (char) (charArray[i] ^ key);
            ++i;
        } while (i < charArray.length);
        return new String(charArray);
    }

    static {
        AxmlTools.caseSensitive = true;
    }
}
