/*
 * An Error subclass carrying a flag that says whether the stop it signals was a cancellation; the
 * no-argument constructor sets the flag to false.
 */
package com.alvino.refanalyzer.impl;

class CancelError extends Error {
    private boolean cancelled;

    public CancelError() {
        this(false);
    }

    public CancelError(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean getCancelled() {
        return this.cancelled;
    }
}
