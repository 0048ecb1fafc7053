package com.alvino.dataeditor;

import com.alvino.ifxstudio.api.explorer.StudioNode;

/** The data editor is the document of codes 914 and 915 on tables, views and synonyms. */
class ObjectNodeExtension extends DataEditorLibraryExtension {
    public boolean matchNode(StudioNode node) {
        return !DataEditorDocument.isUnsupported(node);
    }

    public Class getDocumentClass(int code) {
        return code == 914 || code == 915 ? DataEditorDocument.class : null;
    }
}
