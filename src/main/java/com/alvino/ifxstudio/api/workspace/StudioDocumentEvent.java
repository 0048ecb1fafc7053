/*
 * Immutable pairing of an integer event code with the StudioDocument it concerns, fixed at
 * construction. It is the argument of StudioDocument.processDocumentEvent, which answers with an
 * int.
 */
package com.alvino.ifxstudio.api.workspace;

/**
 * An event sent to a document by the workspace.
 */
public class StudioDocumentEvent {

    private final int eventCode;
    private final StudioDocument document;

    public StudioDocumentEvent(int eventCode, StudioDocument document) {
        this.eventCode = eventCode;
        this.document = document;
    }

    public int getEventCode() {
        return eventCode;
    }

    public StudioDocument getDocument() {
        return document;
    }
}
