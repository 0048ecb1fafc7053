/*
 * Claims every DataEditorDocument, and only those, for the studio's document extension mechanism;
 * matching is by runtime type alone.
 */
package com.alvino.dataeditor;

import com.alvino.ifxstudio.api.workspace.StudioDocument;
import com.alvino.ifxstudio.api.workspace.StudioDocumentExtension;

/** Matches the data editor's documents; it adds nothing to them. */
class DocumentExtender extends StudioDocumentExtension {
    public boolean matchDocument(StudioDocument document) {
        return document instanceof DataEditorDocument;
    }
}
