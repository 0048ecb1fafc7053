/*
 * Registered as "datatools"; any method id other than 0 returns null, and the arguments are never
 * read.
 */
package com.alvino.dataeditor;

import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;

/** The data tools' library: method 0 returns the module. */
class ToolsLibrary implements ExtensionLibrary {
    public String getLibraryID() {
        return "datatools";
    }

    public Object invokeMethod(int methodId, Object[] args, Object caller) {
        return methodId == 0 ? InformixDataEditorModule.getInstance() : null;
    }
}
