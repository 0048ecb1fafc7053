/*
 * A checked exception carrying a message and, optionally, the cause of a module failure.
 */
package com.alvino.ifxstudio.api.module;

/**
 * A module could not be loaded or enabled.
 */
public class ModuleException extends Exception {

    public ModuleException(String message) {
        super(message);
    }

    public ModuleException(String message, Throwable cause) {
        super(message, cause);
    }
}
