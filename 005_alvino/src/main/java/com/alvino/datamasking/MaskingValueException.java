package com.alvino.datamasking;

/** A masking value that cannot be built or read. */
public class MaskingValueException extends Exception {
    public MaskingValueException(String message) {
        super(message);
    }
}
