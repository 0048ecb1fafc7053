/*
 * Lays out the studio's main frame and runs its document tabs. Documents enter through addDocument
 * or invokeObjectEditor. Every change of the selected tab goes through activeDocumentChanged,
 * which rebuilds the document menus and tool bar from the active document and its matching
 * StudioDocumentExtension objects. Actions go to the first extension that supports them, else to
 * the document. The status bar shows the active document's status, else the top of a stack of
 * pushed texts, and getDocuments keeps the document list in step with the tabs.
 */
package com.alvino.ifxstudio.api.workspace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.action.StudioActionContainer;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseObjectExtension;
import com.alvino.ifxstudio.api.explorer.DefaultStudioExplorer;
import com.alvino.ifxstudio.api.explorer.NodeExtension;
import com.alvino.ifxstudio.api.explorer.StudioExplorer;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.util.NarrowOptionPane;

/**
 * The content of the main window: the top menus, the explorer with the properties view below
 * it, the document tabs with the active document's tool bar and menus, and the status bar.
 */
public class DefaultStudioWorkspace implements StudioWorkspace {

    /**
     * Receives the menu bar and the content; its cursor shows the busy flag of pushed status
     * texts.
     */
    private final JFrame frame;
    /**
     * Holds the fixed top menus and, after them, the active document's menus, which are removed
     * and added again on each tab change.
     */
    private final JMenuBar menuBar = new JMenuBar();
    private final DefaultStudioExplorer explorer;
    private final JTabbedPane tabs = new JTabbedPane();
    private final JToolBar documentBar = new JToolBar();
    /**
     * Starts as one space because an empty label takes no height; showStatus keeps to the same
     * rule.
     */
    private final JLabel statusBar = new JLabel(" ");
    /**
     * Used as a stack: push and pop work at the head, and the head's text is the one shown.
     */
    private final LinkedList<String> statusTexts = new LinkedList<String>();
    /**
     * May still hold documents whose tabs were removed through getDocumentTabs; getDocuments
     * prunes them.
     */
    private final List<StudioDocument> documents = new ArrayList<StudioDocument>();
    private final PropertiesDocument propertiesDocument = new PropertiesDocument();
    /**
     * The menus added for the active document, kept so they can be taken off the bar and so that
     * getTopMenuItem never returns one of them.
     */
    private final List<JMenu> documentMenus = new ArrayList<JMenu>();
    /**
     * Items for ActionPool.documentActions in the File menu; updateDocumentItems casts each one to
     * StudioActionContainer, so toMenuItem must return such an item.
     */
    private final List<JMenuItem> documentItems = new ArrayList<JMenuItem>();
    /**
     * When not null it wins over the pushed texts; it is read again from the active PanelDocument
     * on every tab change.
     */
    private String documentStatus;

    public DefaultStudioWorkspace(JFrame frame) {
        this.frame = frame;
        explorer = new DefaultStudioExplorer(this);
        // Set directly rather than through addDocument, because the properties view is not a tab.
        propertiesDocument.workspace = this;
        // Asked for first, so File is the bar's first menu.
        JMenu file = getTopMenuItem("File");
        for (final StudioAction action : ActionPool.documentActions) {
            JMenuItem item = action.toMenuItem();
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Acts on the document that is active when the item is chosen, not on the one
                    // active when the menu was built.
                    performDocumentAction(getActiveDocument(), action.getCode());
                }
            });
            documentItems.add(item);
            file.add(item);
        }
        file.addSeparator();
        // Enabled states are refreshed each time the File menu opens, since otherwise they are set
        // only on tab changes.
        file.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent e) {
                updateDocumentItems();
            }

            public void menuDeselected(MenuEvent e) {
            }

            public void menuCanceled(MenuEvent e) {
            }
        });
        JMenuItem close = new JMenuItem("Close document");
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // With no active document closeDocument returns false, so the item does nothing.
                closeDocument(getActiveDocument());
            }
        });
        file.add(close);
        frame.setJMenuBar(menuBar);
        JSplitPane left = new JSplitPane(JSplitPane.VERTICAL_SPLIT, explorer.getScrollPane(), propertiesDocument);
        // The explorer gets 70 percent of any extra height.
        left.setResizeWeight(0.7);
        documentBar.setFloatable(false);
        JPanel right = new JPanel(new BorderLayout());
        right.add(documentBar, BorderLayout.NORTH);
        right.add(tabs, BorderLayout.CENTER);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right);
        split.setDividerLocation(280);
        statusBar.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
        frame.getContentPane().add(split, BorderLayout.CENTER);
        frame.getContentPane().add(statusBar, BorderLayout.SOUTH);
        // Changes of the selected tab rebuild the document bars; addDocument and closeDocument
        // still call activeDocumentChanged themselves, because selecting the tab that is already
        // selected fires no change.
        tabs.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                activeDocumentChanged();
            }
        });
    }

    /** The top menu of that name; added to the menu bar when there is none (a nameless one shows an icon). */
    public JMenu getTopMenuItem(String name) {
        // Matches by exact, case-sensitive text and skips the active document's menus, so a
        // document menu named File is never returned.
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            JMenu menu = menuBar.getMenu(i);
            if (menu != null && !documentMenus.contains(menu) && menu.getText().equals(name)) {
                return menu;
            }
        }
        JMenu menu = new JMenu(name);
        if (name.length() == 0) {
            menu.setIcon(menuIcon());
        }
        // Appended at the end, after any document menus; the next tab change moves those back to
        // the end.
        menuBar.add(menu);
        menuBar.revalidate();
        return menu;
    }

    private static ImageIcon menuIcon() {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.DARK_GRAY);
        // Draws three bars, 12 pixels wide and 2 high, at y 3, 8 and 13 on a transparent 16 by 16
        // image.
        for (int y = 3; y < 14; y += 5) {
            g.fillRect(2, y, 12, 2);
        }
        g.dispose();
        return new ImageIcon(image);
    }

    public StudioExplorer getActiveExplorer() {
        return explorer;
    }

    public DefaultStudioExplorer getExplorer() {
        return explorer;
    }

    public Frame getFrame() {
        return frame;
    }

    public void addDocument(StudioDocument document) {
        // The back reference is set before the extensions initialize, so the document can reach
        // the workspace from then on.
        if (document instanceof PanelDocument) {
            ((PanelDocument) document).workspace = this;
        }
        if (!documents.contains(document)) {
            documents.add(document);
        }
        // Runs on every call, including setActiveDocument on a document already shown, so
        // extensions are initialized again then.
        for (StudioDocumentExtension extension : ExtensionManager.matchDocumentExtensions(document)) {
            extension.initialize(document);
        }
        // Title, icon 0 and tooltip are read only when the tab is first added;
        // resetCurrentDocument refreshes the title and icon.
        if (tabs.indexOfComponent(document.getJComponent()) < 0) {
            tabs.addTab(document.getTabTitle(), document.getIcon(0), document.getJComponent(), document.getTooltip());
        }
        tabs.setSelectedComponent(document.getJComponent());
        activeDocumentChanged();
    }

    public StudioDocument getActiveDocument() {
        // Finds the document by component identity; null when no tab is selected or when the
        // selected component belongs to no registered document.
        Component selected = tabs.getSelectedComponent();
        for (StudioDocument document : getDocuments()) {
            if (document.getJComponent() == selected) {
                return document;
            }
        }
        return null;
    }

    public void setActiveDocument(StudioDocument document) {
        // Goes through addDocument, so a document not yet shown is added as a tab and made active.
        addDocument(document);
    }

    public StudioDocument findDocument(StudioDocumentFinder finder) {
        // Returns the first match in the order the documents were added.
        for (StudioDocument document : getDocuments()) {
            if (finder.match(document)) {
                return document;
            }
        }
        return null;
    }

    /** The documents shown in the tabs (one whose tab was removed is no longer one). */
    public StudioDocument[] getDocuments() {
        // Pruning is a side effect: documents whose component has left the tabs are dropped here,
        // with no closing callbacks.
        for (Iterator<StudioDocument> i = documents.iterator(); i.hasNext();) {
            if (tabs.indexOfComponent(i.next().getJComponent()) < 0) {
                i.remove();
            }
        }
        return documents.toArray(new StudioDocument[0]);
    }

    public JTabbedPane getDocumentTabs() {
        return tabs;
    }

    public StudioDocument getPropertiesDocument() {
        return propertiesDocument;
    }

    /**
     * Closes the document: documentClosing may keep it open by throwing
     * DocumentCloseAbortedException; the document extensions get code 162.
     */
    public boolean closeDocument(StudioDocument document) {
        if (document == null) {
            return false;
        }
        try {
            // Asked before close, so a veto here leaves the document and its tab untouched.
            document.documentClosing(false);
        } catch (DocumentCloseAbortedException e) {
            return false;
        }
        // A second veto: close returning false also keeps the tab.
        if (!document.close()) {
            return false;
        }
        // Extensions are told while the document is still listed and still in its tab.
        for (StudioDocumentExtension extension : ExtensionManager.matchDocumentExtensions(document)) {
            extension.performAction(StudioDocumentExtension.DOCUMENT_CLOSED, document);
        }
        documents.remove(document);
        // Removing the tab may already fire the tab listener; rebuilding twice does no harm, since
        // activeDocumentChanged starts from scratch.
        tabs.remove(document.getJComponent());
        document.documentClosed();
        activeDocumentChanged();
        return true;
    }

    public void resetCurrentDocument() {
        StudioDocument document = getActiveDocument();
        // Only the active tab's title and icon are refreshed before the bars are rebuilt, so this
        // is the call that shows a document's changed actions or menus.
        int index = document == null ? -1 : tabs.indexOfComponent(document.getJComponent());
        if (index >= 0) {
            tabs.setTitleAt(index, document.getTabTitle());
            tabs.setIconAt(index, document.getIcon(0));
        }
        activeDocumentChanged();
    }

    /** The active document's actions (with its extensions') on the tool bar, its menus on the menu bar. */
    private void activeDocumentChanged() {
        // Starts from scratch: the previous document's menus and buttons are removed first.
        for (JMenu menu : documentMenus) {
            menuBar.remove(menu);
        }
        documentMenus.clear();
        documentBar.removeAll();
        final StudioDocument document = getActiveDocument();
        if (document != null) {
            StudioDocumentExtension[] extensions = ExtensionManager.matchDocumentExtensions(document);
            StudioAction[] actions = document.getSupportedActions();
            JMenu menu = document.hasTopLevelMenu() ? document.getTopLevelMenu() : null;
            // Each extension gets the actions and the menu the one before it returned, and may
            // replace them; the menu is passed on only while it is not null, so an extension
            // returning null hides it from the rest.
            for (StudioDocumentExtension extension : extensions) {
                actions = extension.getSupportedActions(document, actions);
                if (menu != null) {
                    menu = extension.getTopLevelMenu(document, menu);
                }
            }
            if (menu != null) {
                documentMenus.add(menu);
            }
            // Extra menus from getTopLevelMenus are added unless already listed, such as the main
            // menu itself.
            JMenu[] menus = document.hasTopLevelMenu() ? document.getTopLevelMenus() : null;
            for (int i = 0; menus != null && i < menus.length; i++) {
                if (menus[i] != null && !documentMenus.contains(menus[i])) {
                    documentMenus.add(menus[i]);
                }
            }
            // Document menus go after the fixed top menus.
            for (JMenu m : documentMenus) {
                menuBar.add(m);
            }
            // Pool actions that the document or an extension supports get buttons first, unless
            // the action list already offers the same code; such an action gets its single button
            // in the list's order instead.
            for (StudioAction action : ActionPool.documentActions) {
                if (isDocumentActionSupported(document, action.getCode()) && !offers(actions, action.getCode())) {
                    addButton(document, action);
                }
            }
            for (int i = 0; actions != null && i < actions.length; i++) {
                final StudioAction action = actions[i];
                // Only toolbar actions get buttons; null entries are skipped, and separators
                // become tool bar separators.
                if (action == null || !action.isForToolbar()) {
                    continue;
                }
                if (action.isSeparator()) {
                    documentBar.addSeparator();
                    continue;
                }
                addButton(document, action);
            }
        }
        updateDocumentItems();
        // The bars changed while on screen, so layout and painting are redone.
        menuBar.revalidate();
        menuBar.repaint();
        documentBar.revalidate();
        documentBar.repaint();
        // Read again on every change, so switching documents drops the previous document's status;
        // a status that is not a String shows none.
        documentStatus = document instanceof PanelDocument && ((PanelDocument) document).status instanceof String
                ? (String) ((PanelDocument) document).status : null;
        showStatus();
    }

    private void addButton(final StudioDocument document, final StudioAction action) {
        // Prefers the icon, else shows the name as text.
        JButton button = action.getIcon() != null ? new JButton(action.getIcon()) : new JButton(action.getName());
        button.setToolTipText(action.getDescription());
        // The enabled state is taken once here and stays until the next rebuild.
        button.setEnabled(isDocumentActionEnabled(document, action.getCode()));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Bound to this document, not to whichever document is active at click time.
                performDocumentAction(document, action.getCode());
            }
        });
        documentBar.add(button);
    }

    private static boolean offers(StudioAction[] actions, int code) {
        for (int i = 0; actions != null && i < actions.length; i++) {
            if (actions[i] != null && actions[i].getCode() == code) {
                return true;
            }
        }
        return false;
    }

    /** The File menu's document actions: enabled when the active document supports and enables them. */
    private void updateDocumentItems() {
        StudioDocument document = getActiveDocument();
        for (JMenuItem item : documentItems) {
            int code = ((StudioActionContainer) item).getStudioAction().getCode();
            // With no active document every item is disabled.
            item.setEnabled(document != null && isDocumentActionSupported(document, code)
                    && isDocumentActionEnabled(document, code));
        }
    }

    private boolean isDocumentActionSupported(StudioDocument document, int code) {
        // Any matching extension that supports the code makes it supported; the document is asked
        // only when none does.
        for (StudioDocumentExtension extension : ExtensionManager.matchDocumentExtensions(document)) {
            if (extension.isActionSupported(code, document)) {
                return true;
            }
        }
        return document.isActionSupported(code);
    }

    private boolean isDocumentActionEnabled(StudioDocument document, int code) {
        // The first extension that supports the code decides alone; the document's own answer is
        // then not consulted.
        for (StudioDocumentExtension extension : ExtensionManager.matchDocumentExtensions(document)) {
            if (extension.isActionSupported(code, document)) {
                return extension.isActionEnabled(code, document);
            }
        }
        return document.isActionEnabled(code);
    }

    /** A document's action: done by the extension that supports it, else by the document. */
    public int performDocumentAction(StudioDocument document, int code) {
        // The first supporting extension performs the action and its result is returned; later
        // extensions and the document are not called.
        for (StudioDocumentExtension extension : ExtensionManager.matchDocumentExtensions(document)) {
            if (extension.isActionSupported(code, document)) {
                return extension.performAction(code, document);
            }
        }
        return document.performAction(code);
    }

    /**
     * Opens the node's document for the code: the class comes from the node, else a matching
     * node extension, else a matching database object extension, else StudioObjectFactory,
     * else a matching property panel extension's default document; it is created with its
     * no-argument constructor, loaded with loadObject(node, code) and shown in a tab. Open on
     * a node whose document of that class is open shows that one.
     */
    public StudioDocument invokeObjectEditor(StudioNode node, int code) {
        Class documentClass = node.getDocumentClass(code);
        NodeExtension[] extensions = ExtensionManager.matchNodeExtensions(null, node);
        // Each later source is asked only while no class has been found; the loop conditions stop
        // at the first non-null class.
        for (int i = 0; documentClass == null && i < extensions.length; i++) {
            documentClass = extensions[i].getDocumentClass(code);
        }
        DatabaseObjectExtension[] objectExtensions = node instanceof DatabaseObject
                ? ExtensionManager.matchDatabaseObjectExtensions((DatabaseObject) node) : new DatabaseObjectExtension[0];
        for (int i = 0; documentClass == null && i < objectExtensions.length; i++) {
            documentClass = objectExtensions[i].getDocumentClass(code);
        }
        if (documentClass == null) {
            documentClass = StudioObjectFactory.getDocumentClass(code);
        }
        PropertyPanelExtension[] panels = ExtensionManager.matchPropertyPanelExtensions(node);
        for (int i = 0; documentClass == null && i < panels.length; i++) {
            documentClass = panels[i].getDefaultDocument(node);
        }
        if (documentClass == null) {
            return null;
        }
        final Class openClass = documentClass;
        // Only OBJECT_OPEN reuses a tab; any other code opens a new document every time.
        StudioDocument open = code != ActionPool.OBJECT_OPEN ? null
                : findDocument(new StudioDocumentFinder() {
                    public boolean match(StudioDocument d) {
                        // Reuse needs the exact class, so a subclass does not match, and a node
                        // equal to the document's own.
                        return d.getClass() == openClass && node.equals(d.getNode());
                    }
                });
        if (open != null) {
            setActiveDocument(open);
            return open;
        }
        // A failed creation yields null and no tab.
        StudioDocument document = createDocument(documentClass, node, code);
        if (document != null) {
            addDocument(document);
        }
        return document;
    }

    /**
     * Shows the node in the properties view, with the default document of a matching
     * property panel extension (or the node's properties document) below the header.
     */
    public StudioDocument invokeObjectProperties(StudioNode node) {
        Class documentClass = null;
        // Unlike invokeObjectEditor, a property panel extension is asked before the node itself.
        for (PropertyPanelExtension extension : ExtensionManager.matchPropertyPanelExtensions(node)) {
            documentClass = extension.getDefaultDocument(node);
            if (documentClass != null) {
                break;
            }
        }
        if (documentClass == null) {
            documentClass = node.getDocumentClass(ActionPool.OBJECT_PROPERTIES);
        }
        // A new document is created on every call, and the view drops the one shown before.
        StudioDocument document = documentClass == null ? null
                : createDocument(documentClass, node, ActionPool.OBJECT_PROPERTIES);
        propertiesDocument.show(node, document);
        // Returns the view itself when no document could be made; the header still shows the node.
        return document != null ? document : propertiesDocument;
    }

    private StudioDocument createDocument(Class documentClass, StudioNode node, int code) {
        try {
            // Needs an accessible no-argument constructor; any other class fails here and is
            // reported below.
            StudioDocument document = (StudioDocument) documentClass.getDeclaredConstructor().newInstance();
            // workspace is set before loadObject, so loading can already use the workspace.
            if (document instanceof PanelDocument) {
                ((PanelDocument) document).workspace = this;
            }
            document.loadObject(node, code);
            return document;
        } catch (Exception e) {
            // A constructor's own exception arrives wrapped in InvocationTargetException and is
            // unwrapped so the dialog shows it; exceptions from loadObject are caught here too.
            Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
            NarrowOptionPane.showErrorDialog(frame, String.valueOf(cause));
            return null;
        }
    }

    /** The studio's own object actions: open (4) and properties (5). */
    public int performObjectAction(DatabaseObject object, StudioAction action) {
        // Delegates to performNodeAction, which takes the object as a node.
        return performNodeAction(object, action);
    }

    public int performNodeAction(StudioNode node, StudioAction action) {
        // The result is 1 when handled and 0 otherwise; open yields 0 when no document could be
        // opened.
        switch (action.getCode()) {
            case ActionPool.OBJECT_OPEN:
                return invokeObjectEditor(node, ActionPool.OBJECT_OPEN) == null ? 0 : 1;
            case ActionPool.OBJECT_PROPERTIES:
                invokeObjectProperties(node);
                return 1;
            default:
                return 0;
        }
    }

    public void pushStatusText(String text, boolean busy) {
        // A null text is stored as empty, which shows as one space.
        statusTexts.push(text == null ? "" : text);
        // Each push sets the cursor from its own busy flag; a pop does not restore an earlier
        // push's cursor.
        frame.setCursor(java.awt.Cursor.getPredefinedCursor(busy ? java.awt.Cursor.WAIT_CURSOR : java.awt.Cursor.DEFAULT_CURSOR));
        showStatus();
    }

    public void popStatusText() {
        // Extra pops are ignored.
        if (!statusTexts.isEmpty()) {
            statusTexts.pop();
        }
        if (statusTexts.isEmpty()) {
            // Only an empty stack resets the cursor.
            frame.setCursor(null);
        }
        showStatus();
    }

    /** A plain status text (shown when no pushed text or document status covers it). */
    public void setStatusText(String text) {
        // Drops every pushed text, so the pops that follow have none of their own texts left to
        // remove.
        statusTexts.clear();
        statusTexts.push(text);
        showStatus();
    }

    void setDocumentStatus(StudioDocument document, String text) {
        // Ignored for inactive documents; on activation the status is read from
        // PanelDocument.status instead.
        if (document == getActiveDocument()) {
            documentStatus = text;
            showStatus();
        }
    }

    public String getStatusText() {
        // Returns what the label shows, which is one space for an empty text; a change made off
        // the event thread may not be applied yet.
        return statusBar.getText();
    }

    private void showStatus() {
        // The document status comes first, then the top of the stack, else one space.
        final String text = documentStatus != null ? documentStatus : statusTexts.isEmpty() ? " " : statusTexts.peek();
        // Swing components are changed only on the event dispatch thread, so other threads hand
        // the update over with invokeLater; the text is captured first, so the later run shows
        // this call's value.
        if (SwingUtilities.isEventDispatchThread()) {
            statusBar.setText(text.length() == 0 ? " " : text);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    statusBar.setText(text.length() == 0 ? " " : text);
                }
            });
        }
    }

    /** The properties view below the explorer: the node's header and its properties document. */
    static class PropertiesDocument extends PanelDocument {

        /**
         * The header sits at the top; show swaps the properties document below it.
         */
        private final PropertiesHeader header = new PropertiesHeader();
        private StudioNode node;
        private StudioDocument content;

        PropertiesDocument() {
            setLayout(new BorderLayout());
            add(header, BorderLayout.NORTH);
        }

        void show(StudioNode node, StudioDocument document) {
            this.node = node;
            header.setFromNode(node);
            // The old content is taken out first, so only one document fills the center.
            if (content != null) {
                remove(content.getJComponent());
            }
            content = document;
            if (document != null) {
                add(document.getJComponent(), BorderLayout.CENTER);
            }
            // The children changed while visible, so layout and painting are redone.
            revalidate();
            repaint();
        }

        public StudioNode getNode() {
            return node;
        }
    }
}
