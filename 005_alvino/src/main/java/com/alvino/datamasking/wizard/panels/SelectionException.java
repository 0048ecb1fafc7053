/*
 * A MaskingValueException type carrying only a message, built directly or through the
 * package-level create factory.
 */
package com.alvino.datamasking.wizard.panels;

import com.alvino.datamasking.MaskingValueException;

/** Something the user has to choose first. */
public class SelectionException extends MaskingValueException {
    public SelectionException(String message) {
        super(message);
    }

    /**
     * Package-private factory that does the same as the public constructor.
     */
    static SelectionException create(String message) {
        return new SelectionException(message);
    }
}
