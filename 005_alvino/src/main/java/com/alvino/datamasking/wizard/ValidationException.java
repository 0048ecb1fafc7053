/*
 * A checked exception that carries only the message to show.
 */
package com.alvino.datamasking.wizard;

/** A settings field whose text is not valid. */
public class ValidationException extends Exception {
    public ValidationException(String message) {
        super(message);
    }
}
