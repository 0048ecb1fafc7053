/*
 * Answers method 0 with a Boolean saying whether the first argument node can be edited by the data
 * editor; other methods, or no arguments, yield null.
 */
package com.alvino.dataeditor;

import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;

/** The data editor's library: method 0 tells whether a node's data can be edited. */
class DataEditorLibrary implements ExtensionLibrary {
    public String getLibraryID() {
        return "dataeditor";
    }

    public Object invokeMethod(int methodId, Object[] args, Object caller) {
        if (methodId == 0 && args != null && args.length > 0) {
            return Boolean.valueOf(!DataEditorDocument.isUnsupported((com.alvino.ifxstudio.api.explorer.StudioNode) args[0]));
        }
        return null;
    }
}
