/*
 * Registered as "unload"; every call, whatever its method id, goes to the engine library stored on
 * the module as method 2, with arguments, caller, result and exceptions passed through.
 */
package com.alvino.dataeditor;

import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;

/** Hands its calls to the unload engine's library as method 2; null while that library is not loaded. */
class UnloadLibrary implements ExtensionLibrary {
    public String getLibraryID() {
        return "unload";
    }

    public Object invokeMethod(int methodId, Object[] args, Object caller) throws Exception {
        ExtensionLibrary engine = InformixDataEditorModule.unloadLibrary;
        return engine == null ? null : engine.invokeMethod(2, args, caller);
    }
}
