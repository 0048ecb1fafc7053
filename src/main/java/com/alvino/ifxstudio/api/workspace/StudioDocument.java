/*
 * Contract for a document shown in a tab. It supplies its Swing component, titles, tooltip,
 * description and a state-dependent icon. It also supplies the explorer node it was loaded from
 * and a key-value property bag. Actions are addressed by integer code: the document lists them,
 * reports support and enablement, and performs them. It can contribute top-level and popup menus.
 * Closing is split into close, documentClosing(force) and documentClosed, and documentClosing can
 * refuse by throwing DocumentCloseAbortedException.
 */
package com.alvino.ifxstudio.api.workspace;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.explorer.StudioNode;

/**
 * A document shown in a tab of the workspace.
 */
public interface StudioDocument {

    JComponent getJComponent();

    String getTabTitle();

    String getMenuTitle();

    String getTooltip();

    String getDescription();

    Icon getIcon(int state);

    StudioNode getNode();

    Object getProperty(Object key);

    void setProperty(Object key, Object value);

    boolean isModified();

    void loadObject(StudioNode node, int code) throws Exception;

    StudioAction[] getSupportedActions();

    boolean isActionSupported(int code);

    boolean isActionEnabled(int code);

    int performAction(int code);

    boolean hasTopLevelMenu();

    JMenu getTopLevelMenu();

    JMenu[] getTopLevelMenus();

    boolean hasPopupMenu();

    JPopupMenu getPopupMenu();

    int processDocumentEvent(StudioDocumentEvent event);

    boolean close();

    void documentClosing(boolean force) throws DocumentCloseAbortedException;

    void documentClosed();
}
