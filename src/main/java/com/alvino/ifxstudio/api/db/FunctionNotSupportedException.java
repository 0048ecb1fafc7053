/*
 * A checked exception for a function the driver or server lacks, such as table metadata.
 */
package com.alvino.ifxstudio.api.db;

/**
 * The driver or server does not offer the function asked for.
 */
public class FunctionNotSupportedException extends Exception {

    public FunctionNotSupportedException(String message) {
        super(message);
    }
}
