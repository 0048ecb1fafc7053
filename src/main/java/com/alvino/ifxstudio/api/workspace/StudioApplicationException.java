/*
 * Checked exception that carries only a message, so callers must declare or catch it.
 */
package com.alvino.ifxstudio.api.workspace;

/**
 * A listener refused or failed an application event.
 */
public class StudioApplicationException extends Exception {

    public StudioApplicationException(String message) {
        super(message);
    }
}
