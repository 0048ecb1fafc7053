/*
 * Gives a Swing panel working defaults for every StudioDocument method, so a subclass overrides
 * only what it needs. Titles, description and icon all come from getNode, which returns null here,
 * so a plain instance shows an empty title and no icon until a subclass supplies a node.
 * Properties live in a per-instance map. Closing is always accepted, because documentClosing never
 * throws and close returns true.
 */
package com.alvino.ifxstudio.api.workspace;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.explorer.StudioNode;

/**
 * A document that is a panel: plain defaults for every StudioDocument method. The workspace
 * it is shown in is in the field workspace; syncStatus shows a status text in the status bar.
 */
public class PanelDocument extends JPanel implements StudioDocument {

    /**
     * Captured when the panel is built; if that happens before StudioApplication.createMainWindow,
     * this is null, which is why syncStatus looks the workspace up again.
     */
    protected StudioWorkspace workspace = StudioApplication.getCurrentWorkspace();
    protected Object status;
    /**
     * Accepts any keys and values, including null, as HashMap allows; getProperty returns null for
     * a missing key.
     */
    private final java.util.Map<Object, Object> properties = new java.util.HashMap<Object, Object>();

    public PanelDocument() {
    }

    /** Shows the text in the status bar (null takes it away). */
    public void syncStatus(String text) {
        status = text;
        // Only a DefaultStudioWorkspace can display the text; with any other workspace, or with
        // none, the text is only kept in status.
        StudioWorkspace ws = workspace != null ? workspace : StudioApplication.getCurrentWorkspace();
        if (ws instanceof DefaultStudioWorkspace) {
            ((DefaultStudioWorkspace) ws).setDocumentStatus(this, text);
        }
    }

    public JComponent getJComponent() {
        return this;
    }

    public String getTabTitle() {
        return getMenuTitle();
    }

    public String getMenuTitle() {
        StudioNode node = getNode();
        // With no node the title is an empty string, never null, and getTabTitle and
        // getDescription return the same.
        return node == null ? "" : node.getCaption();
    }

    public String getTooltip() {
        return null;
    }

    public String getDescription() {
        return getMenuTitle();
    }

    public Icon getIcon(int state) {
        StudioNode node = getNode();
        return node == null ? null : node.getIcon(state);
    }

    public StudioNode getNode() {
        return null;
    }

    public Object getProperty(Object key) {
        return properties.get(key);
    }

    public void setProperty(Object key, Object value) {
        properties.put(key, value);
    }

    public boolean isModified() {
        return false;
    }

    public void loadObject(StudioNode node, int code) throws Exception {
    }

    public StudioAction[] getSupportedActions() {
        return null;
    }

    public boolean isActionSupported(int code) {
        return false;
    }

    public boolean isActionEnabled(int code) {
        return false;
    }

    public int performAction(int code) {
        return 0;
    }

    public boolean hasTopLevelMenu() {
        return false;
    }

    public JMenu getTopLevelMenu() {
        return null;
    }

    public JMenu[] getTopLevelMenus() {
        return null;
    }

    public boolean hasPopupMenu() {
        return false;
    }

    public JPopupMenu getPopupMenu() {
        return null;
    }

    public int processDocumentEvent(StudioDocumentEvent event) {
        return 0;
    }

    public boolean close() {
        return true;
    }

    public void documentClosing(boolean force) throws DocumentCloseAbortedException {
    }

    public void documentClosed() {
    }
}
