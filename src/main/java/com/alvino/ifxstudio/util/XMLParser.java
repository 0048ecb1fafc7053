/*
 * Finds elements by plain string search, not by parsing XML. Only the exact form <name> without
 * attributes or spaces matches, nesting of the same name is not tracked, and entities come back
 * undecoded.
 */
package com.alvino.ifxstudio.util;

/**
 * Reads the text of elements of a small XML text by their tag name.
 */
public class XMLParser {

    private final String xml;

    public XMLParser(String xml) {
        this.xml = xml;
    }

    /** The text of the first element of that name; null when there is none. */
    public String getValue(String name) {
        int start = xml.indexOf("<" + name + ">");
        if (name.length() == 0 || start < 0) {
            return null;
        }
        // Skips the opening tag. For name "id", the "<id>" tag is 4 characters, so start moves
        // from the '<' to the first character of the text.
        start += name.length() + 2;
        int end = xml.indexOf("</" + name + ">", start);
        // An opening tag without a later closing tag also gives null.
        return end < 0 ? null : xml.substring(start, end);
    }

    public String getValueOrEmpty(String name) {
        String value = getValue(name);
        return value == null ? "" : value;
    }
}
