/*
 * Holds a property key only; the class cannot be instantiated and defines nothing else.
 */
package com.alvino.ifxstudio;

/**
 * Keys of the node properties that the property panel shows.
 */
public class PropertiesManager {

    /** Node property: the small text of the properties header. */
    public static final String HEADER_TEXT_SMALL = "headerTextSmall";

    private PropertiesManager() {
    }
}
