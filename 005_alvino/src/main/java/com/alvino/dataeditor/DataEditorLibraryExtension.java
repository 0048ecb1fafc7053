package com.alvino.dataeditor;

import com.alvino.ifxstudio.api.action.MultiObjectActionProcessor;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.NodeExtension;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;

import javax.swing.Icon;

/** The load library's place holder when no other is registered: it adds no action. */
class DataEditorLibraryExtension implements ExtensionLibrary, NodeExtension, MultiObjectActionProcessor {
    public String getLibraryID() {
        return "";
    }

    public Object invokeMethod(int methodId, Object[] args, Object caller) {
        return null;
    }

    public boolean matchNode(StudioNode node) {
        return false;
    }

    public StudioAction[] getCustomActions(StudioNode node) {
        return new StudioAction[0];
    }

    public boolean isActionSupported(StudioNode node, int code) {
        return false;
    }

    public boolean isActionEnabled(StudioNode node, int code) {
        return false;
    }

    public Icon getIcon(StudioNode node, Icon icon, int state) {
        return icon;
    }

    public int performCustomAction(StudioNode node, CustomActionEvent event) {
        return 0;
    }

    public Class getDocumentClass(int code) {
        return null;
    }

    public StudioAction[] getMultiObjectActions() {
        return new StudioAction[0];
    }

    public boolean isMultiObjectActionSupported(int code, StudioNode[] nodes) {
        return false;
    }

    public boolean isMultiObjectActionEnabled(int code, StudioNode[] nodes) {
        return false;
    }

    public int performMultiObjectAction(int code, StudioNode[] nodes) {
        return 0;
    }
}
