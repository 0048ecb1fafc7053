/*
 * Contract for the main window's content, used by documents and nodes to reach shared UI.
 * Documents are added, activated, looked up with a StudioDocumentFinder, listed and closed through
 * it. invokeObjectEditor takes a node and an integer code, the same pair that
 * StudioDocument.loadObject takes. Object actions pair a DatabaseObject with a StudioAction and
 * return an int. Status text is set with a busy flag through pushStatusText and removed with
 * popStatusText.
 */
package com.alvino.ifxstudio.api.workspace;

import java.awt.Frame;

import javax.swing.JMenu;
import javax.swing.JTabbedPane;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.StudioExplorer;
import com.alvino.ifxstudio.api.explorer.StudioNode;

/**
 * The content of the main window: top menus, the explorer, the document tabs and the status bar.
 */
public interface StudioWorkspace {

    /** The top menu of that name; it is added to the menu bar when there is none. */
    JMenu getTopMenuItem(String name);

    StudioExplorer getActiveExplorer();

    Frame getFrame();

    void addDocument(StudioDocument document);

    StudioDocument getActiveDocument();

    void setActiveDocument(StudioDocument document);

    StudioDocument findDocument(StudioDocumentFinder finder);

    StudioDocument[] getDocuments();

    JTabbedPane getDocumentTabs();

    StudioDocument getPropertiesDocument();

    boolean closeDocument(StudioDocument document);

    void resetCurrentDocument();

    StudioDocument invokeObjectEditor(StudioNode node, int code);

    StudioDocument invokeObjectProperties(StudioNode node);

    int performObjectAction(DatabaseObject object, StudioAction action);

    void pushStatusText(String text, boolean busy);

    void popStatusText();
}
