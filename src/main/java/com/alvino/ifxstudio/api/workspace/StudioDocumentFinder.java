/*
 * Predicate over open documents, passed to StudioWorkspace.findDocument.
 */
package com.alvino.ifxstudio.api.workspace;

/**
 * Picks one open document.
 */
public interface StudioDocumentFinder {

    boolean match(StudioDocument document);
}
