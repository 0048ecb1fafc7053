/*
 * The checked error of a reference analysis; it carries a message but no cause.
 */
package com.alvino.ifxstudio.api.reference;

/**
 * An error of a reference analysis.
 */
public class ReferenceAnalyzerException extends Exception {

    public ReferenceAnalyzerException(String message) {
        super(message);
    }
}
