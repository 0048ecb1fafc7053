/*
 * Serves as node extension and multi-object processor for the data editor's two actions.
 * Single-node requests go through performCustomAction into the same multi-object path, and every
 * support and enable check comes down to isActionSupported, which requires code 914 or 915 and an
 * editable node. Opening is handed to the module, which is first asked whether actions are
 * available.
 */
package com.alvino.dataeditor;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.MultiObjectActionProcessor;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.NodeExtension;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;

import javax.swing.Icon;

/**
 * The data editor as a library, node extension and multi-object processor: on tables, views
 * and synonyms its actions open the data editor (915 the first rows, 914 the rows chosen),
 * behind the module's licence check as the module's editor items are.
 */
class DataEditorLibraryExtension implements ExtensionLibrary, NodeExtension, MultiObjectActionProcessor {
    /**
     * Both actions share the module's document icon; the same array object is returned to every
     * caller of the action getters.
     */
    static final StudioAction[] editorActions = {
        new StudioAction(915, "", "", ActionPool.ACTION_GROUP_NONE, InformixDataEditorModule.documentIcon, null),
        new StudioAction(914, "", "", ActionPool.ACTION_GROUP_NONE, InformixDataEditorModule.documentIcon, null)};

    /** The name the module looks the library up by (hidden, so empty). */
    public String getLibraryID() {
        return "";
    }

    public Object invokeMethod(int methodId, Object[] args, Object caller) {
        return null;
    }

    public boolean matchNode(StudioNode node) {
        return !DataEditorDocument.isUnsupported(node);
    }

    public StudioAction[] getCustomActions(StudioNode node) {
        return editorActions;
    }

    public boolean isActionSupported(StudioNode node, int code) {
        return (code == 914 || code == 915) && matchNode(node);
    }

    public boolean isActionEnabled(StudioNode node, int code) {
        return isActionSupported(node, code);
    }

    public Icon getIcon(StudioNode node, Icon icon, int state) {
        return icon;
    }

    public int performCustomAction(StudioNode node, CustomActionEvent event) {
        // An event without an action yields code 0, which no check accepts, so nothing is opened
        // and 0 is returned.
        int code = event.getAction() == null ? 0 : event.getAction().getCode();
        return isActionSupported(node, code) ? performMultiObjectAction(code, new StudioNode[] {node}) : 0;
    }

    public Class getDocumentClass(int code) {
        // Both action codes open the same document class; DataEditorDocument.loadObject handles
        // the two codes differently.
        return code == 914 || code == 915 ? DataEditorDocument.class : null;
    }

    public StudioAction[] getMultiObjectActions() {
        return editorActions;
    }

    public boolean isMultiObjectActionSupported(int code, StudioNode[] nodes) {
        // Every node must pass, so an empty array counts as supported.
        for (int i = 0; i < nodes.length; i++) {
            if (!isActionSupported(nodes[i], code)) {
                return false;
            }
        }
        return true;
    }

    public boolean isMultiObjectActionEnabled(int code, StudioNode[] nodes) {
        return isMultiObjectActionSupported(code, nodes);
    }

    /** Opens the data editor on each node, when the module's check lets it. */
    public int performMultiObjectAction(int code, StudioNode[] nodes) {
        InformixDataEditorModule module = (InformixDataEditorModule) InformixDataEditorModule.getInstance();
        // Either way 1 is returned, so a refused check looks the same to the caller as a completed
        // action.
        if (module == null || !module.isActionAvailable()) {
            return 1;
        }
        for (int i = 0; i < nodes.length; i++) {
            // Each node opens its own editor, in array order.
            module.openDataEditor(code, nodes[i]);
        }
        return 1;
    }
}
