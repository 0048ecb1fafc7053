package com.alvino.sconsole5;

import java.util.StringTokenizer;

/** Splits a text at one separator. */
public class MessageTokenizer {

    StringTokenizer tokens;

    public MessageTokenizer(String text, char separator) {
        tokens = new StringTokenizer(text, String.valueOf(separator) + "\r\n");
    }

    public boolean hasMoreTokens() {
        return tokens.hasMoreTokens();
    }

    public String nextToken() {
        return tokens.nextToken();
    }
}
