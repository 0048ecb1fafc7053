/*
 * Has two separate modes, chosen by the constructor: a StringTokenizer over one separator plus
 * line breaks, or a split into pipe-separated fields. Each instance supports only the methods of
 * its own mode, because the other mode's field stays null.
 */
package com.alvino.sconsole5;

import java.util.StringTokenizer;

/** Splits a text at one separator. */
public class MessageTokenizer {

    StringTokenizer tokens;

    public MessageTokenizer(String text, char separator) {
        // Line breaks also separate tokens, and empty tokens are dropped: a,,b with a comma
        // separator gives a and b.
        tokens = new StringTokenizer(text, String.valueOf(separator) + "\r\n");
    }

    /** A monitor message: its fields separated by '|' (empty fields kept). */
    String[] fields;
    int next;

    public MessageTokenizer(String message) {
        // The -1 limit keeps trailing empty fields: a||b| gives four fields, a, empty, b and
        // empty.
        fields = message.split("\\|", -1);
    }

    public int getFieldCount() {
        return fields.length;
    }

    public boolean hasField() {
        return next < fields.length;
    }

    public String nextField() {
        return fields[next++];
    }

    public boolean hasMoreTokens() {
        return tokens.hasMoreTokens();
    }

    public String nextToken() {
        return tokens.nextToken();
    }
}
