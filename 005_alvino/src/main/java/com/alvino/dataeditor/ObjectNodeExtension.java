/*
 * Inherits all matching and document handling from DataEditorLibraryExtension but reports an empty
 * custom-action list for every node.
 */
package com.alvino.dataeditor;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.explorer.StudioNode;

/** The data editor is the document of codes 914 and 915 on tables, views and synonyms; its actions are the library extension's. */
class ObjectNodeExtension extends DataEditorLibraryExtension {
    public StudioAction[] getCustomActions(StudioNode node) {
        return new StudioAction[0];
    }
}
