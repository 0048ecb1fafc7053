/*
 * A checked exception that carries only the message to show.
 */
package com.alvino.datamasking.wizard;

/** A step of the masking wizard that cannot go on. */
public class WizardException extends Exception {
    public WizardException(String message) {
        super(message);
    }
}
