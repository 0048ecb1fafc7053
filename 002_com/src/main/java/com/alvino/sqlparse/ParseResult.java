/*
 * Keeps the array it is given and hands out that same array, so a change made through one caller
 * shows to all.
 */
package com.alvino.sqlparse;

/**
 * What SqlParser found in a text: the objects it refers to, in the order they stand.
 */
public class ParseResult {

    private final ObjectReference[] references;

    ParseResult(ObjectReference[] references) {
        this.references = references;
    }

    public ObjectReference[] getReferences() {
        return references;
    }
}
