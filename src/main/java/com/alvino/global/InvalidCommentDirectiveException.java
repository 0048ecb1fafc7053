/*
 * The message is the whole unknown word, including any =value part.
 */
package com.alvino.global;

/** A directive in a statement's comment that is not known. */
public class InvalidCommentDirectiveException extends Exception {
    public InvalidCommentDirectiveException(String directive) {
        super(directive);
    }
}
