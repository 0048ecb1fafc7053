/*
 * Checked exception for a failed job that holds an integer code beside the message;
 * JobProcessor.getError returns it.
 */
package com.alvino.ifxstudio.api.workspace;

/**
 * The error that stopped a job, with its code.
 */
public class JobException extends Exception {

    private final int code;

    public JobException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
