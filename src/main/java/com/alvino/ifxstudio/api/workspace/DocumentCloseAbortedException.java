/*
 * Checked exception that a document's documentClosing throws to veto its own closing, optionally
 * giving a reason.
 */
package com.alvino.ifxstudio.api.workspace;

/**
 * Thrown by documentClosing to keep a document open.
 */
public class DocumentCloseAbortedException extends Exception {

    public DocumentCloseAbortedException() {
    }

    public DocumentCloseAbortedException(String message) {
        super(message);
    }
}
