/*
 * A syntax position that can be compared with another through compareTo.
 */
package com.alvino.ifxstudio.api.reference;

/**
 * Where in the syntax of its source a reference link was found.
 */
public interface ReferenceContext {

    int compareTo(ReferenceContext other);
}
