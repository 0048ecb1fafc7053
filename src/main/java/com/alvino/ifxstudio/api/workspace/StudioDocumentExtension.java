/*
 * Base class for extensions: subclasses must implement matchDocument, and every other method
 * defaults to a pass-through. getSupportedActions and getTopLevelMenu return the array or menu
 * they receive unchanged. isActionSupported and isActionEnabled answer false, performAction
 * returns 0, and initialize does nothing. An extension therefore overrides only the contributions
 * it adds.
 */
package com.alvino.ifxstudio.api.workspace;

import javax.swing.JMenu;

import com.alvino.ifxstudio.api.action.StudioAction;

/**
 * Adds actions and menu entries to the documents it matches. The workspace sends code 162
 * to it when a matched document closes.
 */
public abstract class StudioDocumentExtension {

    public static final int DOCUMENT_CLOSED = 162;

    public abstract boolean matchDocument(StudioDocument document);

    public void initialize(StudioDocument document) {
    }

    public StudioAction[] getSupportedActions(StudioDocument document, StudioAction[] actions) {
        return actions;
    }

    public JMenu getTopLevelMenu(StudioDocument document, JMenu menu) {
        return menu;
    }

    public boolean isActionSupported(int code, StudioDocument document) {
        return false;
    }

    public boolean isActionEnabled(int code, StudioDocument document) {
        return false;
    }

    public int performAction(int code, StudioDocument document) {
        return 0;
    }
}
