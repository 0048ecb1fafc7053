/*
 * Shows, as a tree, the database objects that one object refers to, found by parsing its DDL and
 * then parsing the DDL of each object it reaches. loadObject records the object and its connection
 * identity, and showObject clears the view and starts a thread running run(). run() calls
 * buildTree recursively and swaps the empty-state label for the split pane only if the root gained
 * children. Selecting a tree node loads the referencing object's source into the read-only editor
 * and highlights each occurrence, which the next and previous buttons step through. The finished
 * tree can be exported to PDF or previewed, and a disconnect of the panel's own session closes the
 * panel unless a build is still running.
 */
package com.alvino.refanalyzer;

import antlr.ANTLRException;

import com.alvino.common.Folders;
import com.alvino.ifxstudio.GUIDefaults;
import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.config.ConfigurationManager;
import com.alvino.ifxstudio.api.db.ConnectionEvent;
import com.alvino.ifxstudio.api.db.ConnectionListener;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.DisconnectVetoException;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.NodeExtension;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.tableeditor.TEIndex;
import com.alvino.ifxstudio.api.tableeditor.TETableMetaData;
import com.alvino.ifxstudio.api.text.TextEditor;
import com.alvino.ifxstudio.api.text.TextEditorChangeListener;
import com.alvino.ifxstudio.api.text.TextEditorEvent;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;
import com.alvino.ifxstudio.api.workspace.PanelDocument;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.ExtensionFileFilter;
import com.alvino.ifxstudio.util.IconLoader;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.sqlparse.ObjectReference;
import com.alvino.sqlparse.ParseResult;
import com.alvino.sqlparse.SqlParser;
import com.wildcrest.j2printerworks.J2ComponentPrinter;
import com.wildcrest.j2printerworks.J2FlowPrinter;
import com.wildcrest.j2printerworks.J2Printer14;
import com.wildcrest.j2printerworks.J2TreePrinter;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.AncestorEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The panel is its own background task (Runnable), tracks the editor caret through
 * TextEditorChangeListener, and watches sessions through ConnectionListener.
 */
public class ReferenceAnalyzerPanel extends PanelDocument implements Runnable, TextEditorChangeListener, ConnectionListener {

    final static String EMPTY = "";

    /**
     * Shared icons loaded once when the class initialises: nextIcon and previousIcon go on the
     * navigation buttons, headerIcon on nodeLabel, and currentIcon on navArrowLabel while an
     * occurrence is shown.
     */
    static Icon nextIcon = com.alvino.refanalyzer.IconLoader.loadIcon(decodeString(""));

    static Icon previousIcon = com.alvino.refanalyzer.IconLoader.loadIcon(decodeString(""));

    static Icon headerIcon = com.alvino.refanalyzer.IconLoader.loadIcon(decodeString(""));

    static Icon currentIcon = com.alvino.refanalyzer.IconLoader.loadIcon(decodeString(""));

    /**
     * Loaded through the studio's IconLoader rather than the one in this package.
     */
    static Icon rootIcon = IconLoader.getIcon(decodeString(""));

    /**
     * Wrapper of the selected node whose occurrences are being stepped through; null when the
     * selected node has no occurrences.
     */
    protected DatabaseObjectWrapper currentItem;

    /**
     * Index into currentItem's occurrences that is currently highlighted, or -1 when there is
     * nothing to step through.
     */
    protected int selectedIndex;

    /**
     * Object under analysis; loadObject sets it before showObject starts the thread that reads it
     * in run().
     */
    protected DatabaseObject databaseObject;

    /**
     * The user, database and server are captured at load time so that display names can be
     * formatted relative to the current connection.
     */
    protected String userName;

    protected String databaseName;

    protected String serverName;

    /**
     * Its session is compared with each connection event to decide whether a disconnect concerns
     * this panel.
     */
    protected DatabaseAccessor accessor;

    protected DefaultTreeModel treeModel;

    /**
     * Last node selected in the tree; showObject resets it because a new build replaces every
     * node.
     */
    protected DefaultMutableTreeNode selectedNode;

    protected JPopupMenu popupMenu = new JPopupMenu();

    protected ActionListener menuListener = new PanelStudioActionListener(this);

    /**
     * Holds the exception from the last background build; showObject clears it before each new
     * run.
     */
    protected Exception error;

    /**
     * True only while run() is building; it makes hasResults false and makes
     * connectionActionPerformed veto a disconnect.
     */
    protected boolean loading = false;

    /**
     * Reset at the start of every build and set only after a successful PDF export, so isModified
     * reports unexported results.
     */
    protected boolean saved;

    /**
     * Once true, buildTree returns null at its next check, which ends a running build early.
     */
    protected boolean closed = false;

    /**
     * Recursion depth shared by all buildTree calls of one build; it is incremented before and
     * decremented after each recursive call, so a call sees its own level, with the root at 0.
     */
    protected int depth = 0;

    /**
     * Actions offered in the tree's context menu, in display order.
     */
    protected static StudioAction[] popupActions = new StudioAction[] { ActionPool.objectProperties, ActionPool.separator, ActionPool.objectOpen, ActionPool.objectDrop, ActionPool.objectExport };

    /**
     * Guards onAncestorAdded so the divider is positioned only the first time the panel is shown.
     */
    private boolean initialized = false;

    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static ReferenceAnalyzerPanel instance = null;

    /**
     * The raised bevel surrounds the navigation bar and the lowered bevel surrounds the caret and
     * page labels.
     */
    Border raisedBorder = ServerStudioUtils.createRaisedBevelBorder();

    Border loweredBorder = ServerStudioUtils.createLoweredBevelBorder();

    GridBagLayout layout = new GridBagLayout();

    JPanel treeHeaderPanel = new JPanel();

    JLabel headerLabel = new JLabel();

    JTree tree = new JTree();

    JScrollPane treeScroll = new JScrollPane();

    GridBagLayout treeHeaderLayout = new GridBagLayout();

    GridBagLayout headerLayout = new GridBagLayout();

    JPanel detailPanel = new JPanel();

    GridBagLayout detailLayout = new GridBagLayout();

    JLabel nodeLabel = new JLabel();

    JSplitPane splitPane = new JSplitPane();

    JPanel treePane = new JPanel();

    GridBagLayout treePaneLayout = new GridBagLayout();

    /**
     * Shows the source of the object that contains the selected reference; initComponents makes it
     * read-only.
     */
    TextEditor sqlEditor = ConfigurationManager.createTextEditor(decodeString(""));

    JComponent editorScroll = ConfigurationManager.makeScrollableEditor(sqlEditor);

    JLabel parentLabel = new JLabel();

    JLabel rowLabel = new JLabel();

    JLabel nodeInfoLabel = new JLabel();

    JLabel emptyLabel = new JLabel();

    Border compoundBorder;

    JPanel headerPanel = new JPanel();

    GridBagLayout headerPanelLayout = new GridBagLayout();

    JButton nextButton = new JButton();

    JButton previousButton = new JButton();

    JPanel navPanel = new JPanel();

    GridBagLayout navLayout = new GridBagLayout();

    JLabel navArrowLabel = new JLabel();

    JPanel statusPanel = new JPanel();

    GridBagLayout statusLayout = new GridBagLayout();

    JLabel caretLabel = new JLabel();

    JLabel pageLabel = new JLabel();

    /**
	 * Construct panel and initialize components
	 */
    public ReferenceAnalyzerPanel() {
        // Any exception during setup is printed and swallowed, so the constructor always returns a
        // panel even if setup stopped partway.
        try {
            initComponents();
            // Paired with the removal in close(); until then every connection event reaches
            // connectionActionPerformed.
            ConnectionManager.addConnectionListener(this);
            emptyLabel.setHorizontalTextPosition(SwingConstants.CENTER);
            emptyLabel.setHorizontalAlignment(SwingConstants.CENTER);
            // The split pane is still visible after initComponents, so this swaps it for
            // emptyLabel and the panel starts in its empty state.
            resetView();
            TreeCellRenderer tcr = ServerStudioUtils.createExplorerCellRenderer(null);
            tree.setCellRenderer(tcr);
            sqlEditor.addChangeListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ReferenceAnalyzerPanel getInstance() {
        // The first call constructs the panel and every later call returns that same panel.
        if (instance == null) instance = new ReferenceAnalyzerPanel();
        return instance;
    }

    /**
	 * Performs any necessary clean-up before the window is closed
	 */
    public boolean close() {
        // Stops disconnect notifications and sets closed so that a running buildTree stops at its
        // next check; returning true lets the close go ahead.
        ConnectionManager.removeConnectionListener(this);
        closed = true;
        return true;
    }

    private void resetView() {
        // The swap runs only while the split pane is shown, so repeated calls do not keep
        // re-adding emptyLabel; the label takes the split pane's row 1 with full weight.
        if (splitPane.isVisible()) {
            splitPane.setVisible(false);
            remove(splitPane);
            add(emptyLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
            emptyLabel.setVisible(true);
            emptyLabel.updateUI();
        }
        nodeLabel.setText(decodeString(""));
        emptyLabel.setText(decodeString(""));
        emptyLabel.repaint();
        pageLabel.setText(" ");
        caretLabel.setText(" ");
    }

    /**
	 * Initialize panel components
	 */
    private void initComponents() throws Exception {
        // Default sizes in pixels. Under large Windows fonts they follow the field height: for a
        // field height of 30 and a font scale of 1.5, height2 is 35, height3 is 28 and width1 is
        // 50 × 1.5 × 1.2 = 90.
        int height1 = 24;
        int height2 = 24;
        int height3 = 16;
        int width1 = 50;
        if (GUIDefaults.isWindowsLargeFont()) {
            height1 = GUIDefaults.getFieldHeight();
            height2 = height1 + 5;
            height3 = height1 - 2;
            width1 = (int) (width1 * GUIDefaults.getFontScaleFactor() * 1.2);
        }
        compoundBorder = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.black, 1), BorderFactory.createEmptyBorder(0, 0, 1, 0));
        setLayout(layout);
        headerLabel.setText(decodeString(""));
        treeHeaderPanel.setLayout(treeHeaderLayout);
        tree.addMouseListener(new TreeMouseListener(this));
        detailPanel.setLayout(detailLayout);
        if (!GUIDefaults.isDarkMode) nodeLabel.setForeground(Color.black);
        nodeLabel.setText(decodeString(""));
        nodeLabel.setIcon(headerIcon);
        // With a vertical split, the tree pane sits above the detail panel.
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        treePane.addComponentListener(new TreePaneResizeListener(this));
        rowLabel.setForeground(Color.black);
        rowLabel.setMaximumSize(new Dimension(79, 16));
        rowLabel.setMinimumSize(new Dimension(79, 16));
        rowLabel.setPreferredSize(new Dimension(79, 16));
        rowLabel.setIconTextGap(0);
        rowLabel.setText(decodeString(""));
        nodeInfoLabel.setText(decodeString(""));
        addAncestorListener(new PanelAncestorListener(this));
        headerPanel.setLayout(headerPanelLayout);
        headerPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.black));
        nextButton.setMaximumSize(new Dimension(width1, height1));
        nextButton.setMinimumSize(new Dimension(width1, height1));
        nextButton.setPreferredSize(new Dimension(width1, height1));
        nextButton.setToolTipText(decodeString(""));
        nextButton.setHorizontalAlignment(SwingConstants.LEFT);
        nextButton.setHorizontalTextPosition(SwingConstants.LEFT);
        nextButton.setMargin(new Insets(2, 5, 2, 0));
        nextButton.setText(decodeString(""));
        nextButton.addActionListener(new PanelActionListenerFirst(this));
        nextButton.setIcon(nextIcon);
        previousButton.setMaximumSize(new Dimension(width1, height1));
        previousButton.setMinimumSize(new Dimension(width1, height1));
        previousButton.setPreferredSize(new Dimension(width1, height1));
        previousButton.setToolTipText(decodeString(""));
        previousButton.setHorizontalAlignment(SwingConstants.RIGHT);
        previousButton.setMargin(new Insets(2, 0, 2, 5));
        previousButton.setText(decodeString(""));
        previousButton.addActionListener(new PanelActionListenerSecond(this));
        previousButton.setIcon(previousIcon);
        navPanel.setBorder(raisedBorder);
        navPanel.setMinimumSize(new Dimension(148, height2));
        navPanel.setPreferredSize(new Dimension(144, height2));
        navPanel.setLayout(navLayout);
        navArrowLabel.setPreferredSize(new Dimension(10, height2));
        navArrowLabel.setIconTextGap(0);
        navArrowLabel.setText(" ");
        statusPanel.setLayout(statusLayout);
        if (!GUIDefaults.isDarkMode) caretLabel.setForeground(Color.black);
        caretLabel.setBorder(loweredBorder);
        caretLabel.setMaximumSize(new Dimension(60, height3));
        caretLabel.setMinimumSize(new Dimension(60, height3));
        caretLabel.setPreferredSize(new Dimension(60, height3));
        caretLabel.setHorizontalAlignment(SwingConstants.CENTER);
        caretLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        caretLabel.setIconTextGap(0);
        caretLabel.setText(decodeString(""));
        if (!GUIDefaults.isDarkMode) pageLabel.setForeground(Color.black);
        pageLabel.setBorder(loweredBorder);
        pageLabel.setPreferredSize(new Dimension(29, height3));
        pageLabel.setText(decodeString(""));
        if (decodeString("").length() == 0) {
            // emptied positions: the panes go in by order (a null position takes the first free side)
            splitPane.setLeftComponent(null);
            splitPane.setRightComponent(null);
        }
        splitPane.add(treePane, decodeString("").length() > 0 ? decodeString("") : null);
        splitPane.add(detailPanel, decodeString("").length() > 0 ? decodeString("") : null);
        // Places the divider at half the height of the workspace's properties document, which is 0
        // if that component has not been laid out yet.
        splitPane.setDividerLocation(dividerLocation());
        splitPane.setDividerSize(6);
        treePane.setLayout(treePaneLayout);
        sqlEditor.setEditable(false);
        parentLabel.setText(decodeString(""));
        treePane.setMinimumSize(new Dimension(115, 160));
        // The outer layout uses row 0 for the header and row 1 for either the split pane or
        // emptyLabel, whichever is currently shown.
        add(splitPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        treePane.add(treeHeaderPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        treePane.add(treeScroll, new GridBagConstraints(0, 1, 1, 2, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
        treeScroll.getViewport().add(tree, null);
        treeScroll.setBorder(null);
        // The detail grid has the navigation bar in row 0, the arrow beside the parent and node
        // labels in rows 1 and 2, the editor in row 3 taking all spare space, and the status bar
        // in row 4.
        detailPanel.add(editorScroll, new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 4, 0, 4), 0, 0));
        detailPanel.add(parentLabel, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 4), 0, 0));
        detailPanel.add(nodeInfoLabel, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 4), 0, 0));
        detailPanel.add(navPanel, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        navPanel.add(previousButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        navPanel.add(nextButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 1, 0, 2), 0, 0));
        navPanel.add(nodeLabel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 0), 0, 0));
        detailPanel.add(navArrowLabel, new GridBagConstraints(0, 1, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 4, 0, 4), 0, 0));
        detailPanel.add(statusPanel, new GridBagConstraints(0, 4, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 2, 4), 0, 0));
        statusPanel.add(caretLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
        statusPanel.add(pageLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 1), 0, 0));
        add(headerPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 0));
        headerPanel.add(headerLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 4, 2, 4), 0, 0));
        // Here emptyLabel sits at row 0 with no weight; resetView re-adds it at row 1 with full
        // weight, and because a Swing component has only one parent, re-adding moves it rather
        // than duplicating it.
        add(emptyLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // Starts from an empty placeholder root so the tree has a model before the first load.
        treeModel = new DefaultTreeModel(new DefaultMutableTreeNode());
        tree.setModel(treeModel);
        tree.putClientProperty(decodeString(""), decodeString(""));
        tree.getSelectionModel().addTreeSelectionListener(new PanelTreeSelectionForwarder(this));
    }

    public void editorChanged(TextEditorEvent e) {
        // Reacts only to events with the bit of value 2 set in their flags.
        if ((e.flags & 2) != 0) {
            // With no occurrence being shown, the caret readout is blanked instead.
            if (currentItem == null) {
                caretLabel.setText(" ");
                return;
            }
            int pos = sqlEditor.getCaretPosition();
            // offsetToXY returns x as the column and y as the row, so the label shows the row
            // first and then the column.
            Point xy = sqlEditor.offsetToXY(pos);
            String caretText = String.valueOf(xy.y) + "" + String.valueOf(xy.x);
            caretLabel.setText(caretText);
            pageLabel.setText(" ");
        }
    }

    public JComponent getJComponent() {
        return (this);
    }

    public StudioNode getNode() {
        // Null until loadObject receives a DatabaseObject.
        return (databaseObject);
    }

    public Icon getIcon(int i) {
        return (Module.dboTreeIcon);
    }

    public String getTabTitle() {
        return (decodeString(""));
    }

    public void connectionActionPerformed(ConnectionEvent event) throws DisconnectVetoException {
        // Acts only for this panel's own session and only for action code 1002; events from other
        // sessions are ignored.
        if ((accessor != null) && accessor.getSession().equals(event.getDatabaseSession()) && (event.getActionCode() == 1002)) {
            // While a build is running, the veto stops the disconnect, so the thread keeps its
            // connection.
            if (loading) throw new DisconnectVetoException(this, getTabTitle() + decodeString(""), event);
            // close() unregisters the listener before the tab is removed from the workspace.
            close();
            workspace.getDocumentTabs().remove(this);
        }
    }

    /**
     * The mode argument is not used. Any node that is not a DatabaseObject, including null, clears
     * the connection fields and leaves the empty view that resetView set up.
     */
    public void loadObject(StudioNode node, int mode) throws Exception {
        resetView();
        if ((node != null) && (node instanceof DatabaseObject)) {
            DatabaseObject dbo = (DatabaseObject) node;
            // The identity fields must be filled before showObject, because the background thread
            // and the later display-name formatting read them.
            accessor = dbo.getAccessor();
            userName = accessor.getUserName();
            databaseName = accessor.getDatabase();
            serverName = accessor.getSession().getServerName();
            databaseObject = dbo;
            showObject(dbo);
        } else {
            databaseObject = null;
            accessor = null;
            serverName = null;
            databaseName = null;
            userName = null;
        }
    }

    /**
	 * Clears the tree and starts loading the references of the specified
	 * database object on a background thread.
	 */
    void showObject(DatabaseObject dbo) {
        // Clears the selection pointer, fills the header and status, swaps in an empty root and
        // starts a new thread; each call starts another thread.
        selectedNode = null;
        headerLabel.setText(decodeString("") + dbo.getSpecification());
        syncStatus(decodeString("") + dbo.getSpecification() + decodeString(""));
        treeModel.setRoot(new DefaultMutableTreeNode());
        tree.setRootVisible(false);
        error = null;
        new Thread(this).start();
    }

    private boolean hasResults() {
        // False while a build runs and when the root has no children, so an empty analysis cannot
        // be exported or previewed.
        return loading == false && tree.getModel().getChildCount(tree.getModel().getRoot()) > 0;
    }

    /**
	 * Returns information about whether the object referenced by this panel
	 * needs to be saved prior to closing the component.
	 */
    public boolean isModified() {
        // True when there are results that have not yet been written to a PDF since the last
        // build.
        return hasResults() && saved == false;
    }

    /**
	 * Builds the tree model on a background thread.
	 */
    public void run() {
        Cursor oldCursor = getCursor();
        loading = true;
        saved = false;
        try {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // Passes the panel as the status target so that each reference being resolved is
            // reported, and starts with an empty path list.
            DefaultMutableTreeNode root = buildTree(databaseObject, new Vector(), null, null, this);
            // A null root means the panel was closed mid-build; the finally block still clears
            // loading and restores the cursor.
            if (root == null) return;
            // The split pane replaces emptyLabel only when at least one reference was found;
            // otherwise the panel stays in the empty state with an updated message.
            if (root.getChildCount() > 0) {
                emptyLabel.setVisible(false);
                remove(emptyLabel);
                add(splitPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                tree.setRootVisible(true);
                treeModel.setRoot(root);
                // Selecting the root fires selectionChanged, which fills the editor with the
                // root's summary text.
                tree.setSelectionPath(new TreePath(treeModel.getPathToRoot(root)));
                expandAll(root);
                splitPane.setVisible(true);
                splitPane.updateUI();
                detailPanel.doLayout();
            } else {
                emptyLabel.setText(decodeString(""));
                emptyLabel.repaint();
            }
        } catch (Exception e) {
            // The failure is stored in error and not shown to the user.
            error = e;
        } finally {
            // Clearing loading here, on every exit path, lets the session disconnect again.
            loading = false;
            syncStatus(null);
            setCursor(oldCursor);
        }
    }

    /**
	 * Expands every node in the tree.
	 */
    void expandAll(TreeNode node) {
        // Depth-first: expands each node that has children and then recurses into every child, so
        // the whole tree ends up open.
        if (node == null) return;
        if (node.getChildCount() > 0) tree.expandPath(new TreePath(treeModel.getPathToRoot(node)));
        for (Enumeration e = node.children(); e.hasMoreElements(); ) expandAll((TreeNode) e.nextElement());
    }

    /**
	 * Builds a tree containing node references for the given database object.
	 */
    public DefaultMutableTreeNode buildTree(DatabaseObject dbo, Vector path, ObjectReference parent, ObjectReference[] siblings) throws Exception {
        // Same build with no status target, so no progress messages are sent.
        return buildTree(dbo, path, parent, siblings, null);
    }

    /**
	 * Builds a tree containing node references for the given database object.
	 */
    public DefaultMutableTreeNode buildTree(DatabaseObject dbo, Vector path, ObjectReference parent, ObjectReference[] siblings, PanelDocument slave) throws Exception {
        ObjectReference node = toParseNode(dbo);
        DatabaseAccessor accessor = dbo.getAccessor();
        // Checked before any work so that a closed panel stops recursing.
        if (closed) return (null);
        node.setParent(parent);
        TETableMetaData tetmd = null;
        // The wrapper carries the object, its own parsed reference, the accessor and the
        // occurrences in the parent's source that point at it.
        DatabaseObjectWrapper item = new DatabaseObjectWrapper(dbo, node, accessor, siblings);
        DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(item);
        // Beyond level 5 the node is returned unparsed: the root is level 0, and an object reached
        // at level 6 appears as a leaf whose specification is printed to standard output.
        if (depth > 5) {
            System.out.println(decodeString("") + dbo.getSpecification());
            return (treeNode);
        }
        // stop when the object already appears among its ancestors
        for (ObjectReference parentNode = parent; parentNode != null; parentNode = parentNode.getParent()) {
            if ((node != null) && (node.compareTo(parentNode) == 0)) return (treeNode);
        }
        // The list gains an entry for each object that gets expanded and none are removed; only
        // its first entry, the root object, is read below.
        if (path == null) path = new Vector(1);
        path.add(node);
        String ddl = null;
        ParseResult s;
        try {
            // Type 1 objects, the ones looked up with findTable and given trigger children, have
            // extra syntax appended before parsing so that it is scanned for references too.
            ddl = dbo.getSyntax(1, 0);
            if (dbo.getType() == 1) ddl += SyntaxBuilder.buildExtraSyntax(accessor, dbo);
            s = SqlParser.parse(ddl);
        } catch (ANTLRException e) {
            if (ddl != null) System.err.println(decodeString("") + dbo.getSpecification() + decodeString("") + e.getClass().getName() + decodeString("") + e.getMessage());
            item.setMarked(true);
            return (treeNode);
        } catch (Exception e) {
            System.err.println(decodeString("") + dbo.getSpecification() + decodeString("") + e.getClass().getName() + decodeString("") + e.getMessage());
            item.setMarked(true);
            return (treeNode);
        } catch (Throwable t) {
            System.err.println(decodeString("") + dbo.getSpecification() + decodeString("") + t.getClass().getName() + decodeString("") + t.getMessage());
            item.setMarked(true);
            return (treeNode);
        }
        // A missing parse result is treated like a failure: the item is marked and returned as a
        // leaf.
        if (s == null) {
            item.setMarked(true);
            return (treeNode);
        }
        ObjectReference[] references = s.getReferences();
        // Sorting puts equal references side by side, which the duplicate check below relies on.
        // For example, references [T, V, T] become [T, T, V], and the second T becomes another
        // occurrence under the first T's node.
        Arrays.sort(references);
        DatabaseObjectWrapper parentItem = null;
        for (int i = 0, j = references.length; i < j; i++) {
            if (closed) return (null);
            ObjectReference child = references[i];
            // Excluded references, references to the root object, references to the immediate
            // referencing object and self-references produce no child.
            if (child.isExcluded()) continue;
            if (child.compareTo(path.get(0)) == 0) continue;
            if ((parent != null) && (child.compareTo(parent) == 0)) continue;
            if (child.compareTo(node) == 0) continue;
            // A repeat of the previous reference is added as an extra occurrence to that
            // reference's node. If the previous one produced no node, parentItem is null and the
            // repeat is dropped.
            if ((i > 0) && (child.compareTo(references[i - 1]) == 0)) {
                if (parentItem != null) {
                    parentItem.addChild(child);
                }
                continue;
            }
            // Cleared so a later repeat cannot attach to a node built for a different reference.
            parentItem = null;
            DatabaseObject referencedObject;
            if (slave != null) {
                slave.syncStatus(decodeString("") + child.getName() + decodeString(""));
            }
            try {
                // A type 1 reference is first looked up as a table and otherwise synthesized.
                // Types 2, 11, 13 and 14 are always synthesized, and any other type is skipped.
                switch(child.getType()) {
                    case 1:
                        referencedObject = accessor.findTable(child.getName(), child.getOwner(), child.getDatabase());
                        if (referencedObject == null) {
                            referencedObject = resolveObject(accessor, child);
                        }
                        break;
                    case 2:
                    case 11:
                    case 13:
                    case 14:
                        referencedObject = resolveObject(accessor, child);
                        break;
                    default:
                        continue;
                }
                if (referencedObject == null) continue;
            } catch (IllegalArgumentException e) {
                continue;
            }
            // A resolved object of type 14 forces the reference's type to 14 as well.
            switch(referencedObject.getType()) {
                case 14:
                    child.setType(14);
                    break;
            }
            // Each occurrence keeps the referencing object's DDL, which selectionChanged loads
            // into the editor before highlighting the occurrence.
            child.setSource(ddl);
            depth++;
            // The reference is passed as the only sibling, so it becomes the new node's first
            // occurrence.
            DefaultMutableTreeNode childNode = buildTree(referencedObject, path, node, new ObjectReference[] { child }, slave);
            depth--;
            // Remembered so that the following equal references in the sorted array join this
            // node.
            parentItem = (DatabaseObjectWrapper) childNode.getUserObject();
            treeNode.add(childNode);
        }
        switch(dbo.getType()) {
            case 1:
                // Type 1 objects also receive their triggers as children, even though the DDL
                // itself does not name them.
                DatabaseObject[] triggers = accessor.getTriggers(dbo);
                if (triggers != null) {
                    for (int i = 0, j = triggers.length; i < j; i++) {
                        ObjectReference triggerNode = toParseNode(triggers[i]);
                        triggerNode.setSource(triggers[i].getSyntax(1, 0));
                        // The trigger's name is searched for in its source, ignoring case, to set
                        // where the highlight goes.
                        int triggerIndex = ServerStudioUtils.indexOfIgnoreCase(triggerNode.getSource(), triggers[i].getName(), 0);
                        if (triggerIndex < 0) {
                            triggerNode.setLocation(1, 1, 0, 0);
                        } else if (triggerIndex < Math.max(triggerNode.getSource().indexOf(10), triggerIndex + 1)) {
                            triggerNode.setLocation(1, triggerIndex + 1, triggers[i].getName().length(), triggerIndex);
                        } else {
                            // A name found on a later line falls back to the start of the source
                            // with zero length.
                            triggerNode.setLocation(1, 1, 0, 0);
                        }
                        depth++;
                        // The trigger's own reference is its only occurrence, and its parent is
                        // the table's reference, so the ancestor check applies to it.
                        DefaultMutableTreeNode childNode = buildTree(triggers[i], path, node, new ObjectReference[] { triggerNode }, slave);
                        depth--;
                        treeNode.add(childNode);
                    }
                }
                if (tetmd == null) return (treeNode);
                TEIndex[] indices = tetmd.getIndexList();
                if (indices == null) return (treeNode);
                for (int i = 0, j = indices.length; i < j; i++) {
                }
        }
        return (treeNode);
    }

    /**
     * Reverses toParseNode's mapping for five reference types (1→1, 2→2, 11→12, 13→3, 14→4); any
     * other type yields null.
     */
    private static DatabaseObject resolveObject(DatabaseAccessor accessor, ObjectReference node) {
        switch(node.getType()) {
            case 1:
                return (accessor.synthesizeObject(1, node.getName(), node.getOwner(), node.getDatabase()));
            case 2:
                return (accessor.synthesizeObject(2, node.getName(), node.getOwner(), node.getDatabase()));
            case 11:
                return (accessor.synthesizeObject(12, node.getName(), node.getOwner(), node.getDatabase()));
            case 13:
                return (accessor.synthesizeObject(3, node.getName(), node.getOwner(), node.getDatabase()));
            case 14:
                return (accessor.synthesizeObject(4, node.getName(), node.getOwner(), node.getDatabase()));
        }
        return (null);
    }

    /**
     * Type 2 references go to createStubItem; every other type yields null.
     */
    DatabaseObjectWrapper createItem(ObjectReference node) {
        switch(node.getType()) {
            case 2:
                return (createStubItem(node));
        }
        return (null);
    }

    private DatabaseObjectWrapper createStubItem(ObjectReference parent) {
        return (null);
    }

    /**
     * Maps object types to reference types (1→1, 2→2, 3→13, 4→14, 12→11, 7→7); any other type
     * returns null. The server name comes from the object's own session.
     */
    private static ObjectReference toParseNode(DatabaseObject dbo) {
        int type;
        switch(dbo.getType()) {
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 13;
                break;
            case 4:
                type = 14;
                break;
            case 12:
                type = 11;
                break;
            case 7:
                type = 7;
                break;
            default:
                return (null);
        }
        ObjectReference node = new ObjectReference(type, dbo.getName(), dbo.getOwner(), dbo.getDatabase(), dbo.getAccessor().getSession().getServerName());
        return (node);
    }

    /**
	 * Returns the title for the window menu.
	 */
    public String getMenuTitle() {
        if (databaseObject != null) return (decodeString("") + databaseObject.getSpecification());
        return (decodeString(""));
    }

    public boolean isActionSupported(int action) {
        // Code 109 is handled by print preview, and the four codes in isSupportedAction all lead
        // to the PDF export.
        return (action == 109 || isSupportedAction(action));
    }

    private boolean isSupportedAction(int action) {
        return (action == 160 || action == 161 || action == 101 || action == 107);
    }

    public boolean isActionEnabled(int action) {
        // Every supported action is always enabled, whether or not there are results; the handlers
        // check for results themselves.
        if (isActionSupported(action)) return (true);
        return (false);
    }

    /**
	 * Performs the export and print preview actions.
	 */
    public int performAction(int action) {
        // Returns 1 when the action was handled and 0 otherwise; all four export codes open the
        // same PDF file chooser.
        if (isSupportedAction(action)) {
            chooseExportFile();
            return (1);
        }
        if (action == 109) {
            printPreview(tree);
            return (1);
        }
        return (0);
    }

    void selectionChanged(TreeSelectionEvent event) {
        // A cleared selection gives a null path, and the resulting exception resets the selection
        // state. The second try block then fails on the null node and ends silently.
        TreePath path = event.getNewLeadSelectionPath();
        try {
            selectedNode = (DefaultMutableTreeNode) path.getLastPathComponent();
        } catch (Exception e) {
            selectedNode = null;
            currentItem = null;
            selectedIndex = -1;
        }
        try {
            DatabaseObjectWrapper item = (DatabaseObjectWrapper) selectedNode.getUserObject();
            // Reselecting the wrapper already shown does nothing, which keeps the current
            // occurrence index.
            if (currentItem == item) return;
            if (item.childCount() > 0) {
                String nodeText = decodeString("");
                // The label includes the occurrence count only when there is more than one.
                if (item.childCount() > 1) nodeText += decodeString("") + item.childCount() + decodeString("");
                nodeLabel.setText(nodeText);
                ObjectReference node = item.getChild(0);
                sqlEditor.setText(node.getSource());
                sqlEditor.scrollTo(node.getLine(), node.getColumn());
                // xyToOffset takes x as the column and y as the line, the reverse order of
                // scrollTo's arguments.
                int pos = sqlEditor.xyToOffset(new Point(node.getColumn(), node.getLine()));
                sqlEditor.select(pos, pos + node.getLength());
                item.getParsed();
                DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) selectedNode.getParent();
                DatabaseObjectWrapper parentItem = (DatabaseObjectWrapper) parentNode.getUserObject();
                // The parent's display name, relative to the captured server, database and user,
                // names the object whose source is shown.
                String parentText = parentItem.getParsed().getDisplayName(serverName, databaseName, userName);
                parentLabel.setText(parentText);
                parentLabel.setToolTipText(parentLabel.getText());
                parentLabel.setIcon(parentItem.getIcon(0));
                rowLabel.setText(decodeString(""));
                String nodeInfoText = node.getDisplayName(serverName, databaseName, userName);
                if (item.getMarked()) nodeInfoText += decodeString("");
                nodeInfoLabel.setText(nodeInfoText);
                nodeInfoLabel.setIcon(item.getIcon(0));
                nodeInfoLabel.setToolTipText(nodeInfoLabel.getText());
                navArrowLabel.setIcon(currentIcon);
                currentItem = item;
                selectedIndex = 0;
                // Re-highlights occurrence 0 and sets the buttons and page label. For example,
                // with 3 occurrences next is enabled, previous is disabled and the page label
                // reads as position 1 of 3.
                navigate(0);
                return;
            } else {
                // A node with no occurrences clears the details and disables both buttons.
                currentItem = null;
                selectedIndex = -1;
                sqlEditor.setText(" ");
                rowLabel.setText("");
                parentLabel.setText("");
                parentLabel.setToolTipText(null);
                parentLabel.setIcon(null);
                nodeInfoLabel.setText("");
                nodeInfoLabel.setToolTipText(null);
                nodeInfoLabel.setIcon(null);
                navArrowLabel.setIcon(null);
                previousButton.setEnabled(false);
                nextButton.setEnabled(false);
                pageLabel.setText(" ");
                boolean root = selectedNode.isRoot();
                // Only the root goes on to show a summary text, whose wording depends on whether
                // any references were found.
                if (root == false) return;
                int count = selectedNode.getChildCount();
                if (count > 0) {
                    sqlEditor.setText(decodeString(""));
                } else {
                    sqlEditor.setText(decodeString(""));
                }
            }
            // Reached only from the root's branch, so the summary is shown from its top.
            sqlEditor.scrollTo(1, 1);
        } catch (Exception e) {
        }
    }

    void showPopup(MouseEvent event) {
        DatabaseObjectWrapper item;
        // The menu targets the last selected node, which handleMouse sets to the node under the
        // pointer before calling here.
        if (this.selectedNode == null) return;
        try {
            item = (DatabaseObjectWrapper) this.selectedNode.getUserObject();
        } catch (Exception e) {
            return;
        }
        ServerStudioUtils.buildNodeMenu(null, this.popupMenu, ReferenceAnalyzerPanel.popupActions, item, this.menuListener);
        // The menu is shown only if building it produced at least one entry for the item.
        if (this.popupMenu.getComponentCount() > 0) this.popupMenu.show(this.tree, event.getX(), event.getY());
    }

    void handleMouse(MouseEvent e) {
        // Selecting the node under the pointer first makes the context-menu actions apply to the
        // node that was clicked.
        TreePath path = this.tree.getPathForLocation(e.getX(), e.getY());
        if (path != null) this.tree.setSelectionPath(path);
        // The popup is checked on both press and release because platforms differ in which mouse
        // event is the popup trigger.
        if (e.isPopupTrigger()) this.showPopup(e);
    }

    void handleMouseRelease(MouseEvent e) {
        if (e.isPopupTrigger()) this.showPopup(e);
    }

    void dispatchAction(StudioAction action) {
        DatabaseObjectWrapper item = (DatabaseObjectWrapper) selectedNode.getUserObject();
        DatabaseObject dbo = item.getDatabaseObject();
        // Matching node extensions are tried first, and the first one that returns a nonzero
        // result consumes the action.
        NodeExtension[] extensions = ExtensionManager.matchNodeExtensions(null, item);
        if (extensions != null) {
            CustomActionEvent evt = new CustomActionEvent(workspace, selectedNode, action);
            for (int i = 0, j = extensions.length; i < j; i++) {
                if (extensions[i].performCustomAction(dbo, evt) != 0) return;
            }
        }
        // Action code 134 is handled here, through dropObject; every other action is passed to the
        // workspace.
        if (action.getCode() == 134) {
            dropObject(selectedNode, dbo);
            return;
        }
        workspace.performObjectAction(dbo, action);
    }

    private void dropObject(DefaultMutableTreeNode treeNode, DatabaseObject dbo) {
        // Nothing happens unless the drop succeeds; a successful drop rebuilds the whole analysis
        // from the root object.
        if (ServerStudioUtils.dropDatabaseObject(dbo) == false) return;
        DatabaseObjectWrapper parentItem = (DatabaseObjectWrapper) treeNode.getUserObject();
        showObject(this.databaseObject);
    }

    void saveDividerLocation(ComponentEvent e) {
        // The divider position is stored in the module setting only while the panel is visible.
        if (isVisible()) Module.dependencySplitLocation.setValue(splitPane.getDividerLocation());
    }

    public void updateUI() {
        super.updateUI();
        // The Swing constructor calls updateUI before this class's fields are initialised, so
        // splitPane is still null on that first call.
        if (splitPane != null) {
            splitPane.setDividerSize(6);
            splitPane.setDividerLocation(dividerLocation());
        }
    }

    private int dividerLocation() {
        return (StudioApplication.getCurrentWorkspace().getPropertiesDocument().getJComponent().getHeight() / 2);
    }

    void onAncestorAdded(AncestorEvent event) {
        // Acts only for events whose source is this panel and only once; by then the properties
        // document has a size, so dividerLocation returns a useful value.
        if (event.getSource().equals(this) && initialized == false) {
            splitPane.getHeight();
            splitPane.setDividerSize(6);
            splitPane.setDividerLocation(dividerLocation());
            splitPane.updateUI();
            initialized = true;
        }
    }

    public boolean canClose() {
        // Always returns false.
        return (false);
    }

    void showNext(ActionEvent event) {
        navigate(1);
    }

    void showPrevious(ActionEvent event) {
        navigate(-1);
    }

    void navigate(int direction) {
        // Stepping needs an item with occurrences. Moves past either end are ignored, so the
        // buttons can never push the index out of range.
        if ((currentItem == null) || (selectedIndex == -1)) return;
        int index = selectedIndex + direction;
        int max = currentItem.childCount();
        if ((index < 0) || (index >= max)) return;
        ObjectReference node = currentItem.getChild(index);
        try {
            int row = node.getLine();
            int col = node.getColumn();
            int pos = sqlEditor.xyToOffset(new Point(col, row));
            sqlEditor.getComponent().requestFocus();
            sqlEditor.select(pos, pos + node.getLength());
            // Scrolls so that some text before the match stays in view. For example, column 40
            // with length 6 scrolls to column 30, and column 5 is clamped to 1.
            sqlEditor.scrollTo(row, Math.max(col - Math.max(10, node.getLength()), 1));
        } catch (Exception e) {
            // A failure is only printed; the index, buttons and page label are still updated
            // below.
            e.printStackTrace();
        }
        selectedIndex = index;
        nextButton.setEnabled(selectedIndex + 1 < max);
        previousButton.setEnabled(selectedIndex > 0);
        // Shows the 1-based position followed by the occurrence count.
        pageLabel.setText(decodeString("") + String.valueOf(selectedIndex + 1) + decodeString("") + max);
    }

    boolean chooseExportFile() {
        // Without results a message is shown; true is returned because nothing was cancelled.
        if (!hasResults()) {
            NarrowOptionPane.showMessageDialog(this, decodeString(""));
            return (true);
        }
        // The dialog opens in the studio's data folder with the PDF filter preselected.
        JFileChooser chooser = new JFileChooser(Folders.get(Folders.STUDIO_DATA_STAGE));
        chooser.setDialogTitle(decodeString(""));
        ExtensionFileFilter pdfFilter = new ExtensionFileFilter(decodeString(""), decodeString(""));
        chooser.addChoosableFileFilter(pdfFilter);
        chooser.setFileFilter(pdfFilter);
        int ret = chooser.showSaveDialog(StudioApplication.getCurrentFrame());
        if (ret == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            if (file.getName().indexOf("") < 0) {
                String fileDesc = chooser.getFileFilter().getDescription();
                String dir = chooser.getCurrentDirectory().getPath();
                String name = file.getName();
                int pos = fileDesc.indexOf("");
                String type = fileDesc.substring(pos + 1, fileDesc.indexOf(""));
                pos = type.indexOf("");
                type = type.substring(pos + 1).trim();
                file = new File(dir + File.separator + name + "" + type);
            }
            // Only a No answer cancels the export and returns false; any other answer goes on to
            // write the file.
            if (file.exists()) {
                String format = decodeString("");
                MessageFormat mf = new MessageFormat(format);
                Object[] content = new Object[] { file.getName() };
                format = mf.format(content);
                if (JOptionPane.showConfirmDialog(StudioApplication.getCurrentFrame(), format, StudioApplication.getTitle(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.NO_OPTION) return (false);
            }
            file.getPath();
            printToPdf(file);
        }
        return (true);
    }

    private J2Printer14 createPrinter(JTree tree) {
        // The page holds headerLabel followed by the tree at 75% scale, with 0.25 margins on every
        // side.
        J2Printer14 printer = new J2Printer14(decodeString(""));
        printer.setLeftMargin(0.25);
        printer.setRightMargin(0.25);
        printer.setTopMargin(0.25);
        printer.setBottomMargin(0.25);
        printer.setPrintPreviewScale(1.0);
        J2FlowPrinter printable = null;
        J2ComponentPrinter componentPrinter = null;
        J2TreePrinter treePrinter = null;
        JTree printTree = tree;
        new JLabel();
        componentPrinter = new J2ComponentPrinter(headerLabel);
        printable = new J2FlowPrinter();
        printable.addFlowable(componentPrinter);
        // A null tree prints the header alone.
        if (printTree != null) {
            treePrinter = new J2TreePrinter(printTree);
            printable.addFlowable(treePrinter);
            treePrinter.setScale(0.75);
            treePrinter.setHorizontalAlignment(-1);
        }
        printer.setLeftHeader(decodeString(""));
        printer.setCenterHeader("");
        printer.setRightHeader("");
        printer.setHeaderStyle(1);
        printer.setFooterStyle(1);
        printer.setCrossPlatformDialogs(false);
        printer.addPageable(printable);
        return (printer);
    }

    /**
	 * Launches the preview window for a printable component.
	 */
    void printPreview(JTree tree) {
        // The same check as the export: nothing is previewed until a build has produced children.
        if (!hasResults()) {
            NarrowOptionPane.showMessageDialog(this, decodeString(""));
            return;
        }
        J2Printer14 printer = null;
        try {
            printer = createPrinter(tree);
            printer.showPrintPreviewDialog(StudioApplication.getCurrentFrame());
        } catch (Exception e) {
            // Any printer failure is reported in an error dialog instead of being thrown.
            JOptionPane.showMessageDialog(StudioApplication.getCurrentFrame(), decodeString("") + e, StudioApplication.getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
	 * Saves the contents of the tree to a PDF file.
	 */
    void printToPdf(File file) {
        J2Printer14 printer = null;
        try {
            printer = createPrinter(tree);
            printer.printToPDF(new FileOutputStream(file));
            // Set only after printToPDF returns, so a failed export leaves isModified true.
            saved = true;
        } catch (Exception e) {
            JOptionPane.showMessageDialog(StudioApplication.getCurrentFrame(), decodeString("") + e, StudioApplication.getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
	 * Decodes an encoded string literal.
	 */
    private static String decodeString(String encoded) {
        // XORs each character with a key value chosen by its position modulo 5, so the key repeats
        // every five characters. An empty input is returned as it is, and because XOR undoes
        // itself, the same routine maps the output back.
        char[] c = encoded.toCharArray();
        int length = c.length;
        if (length == 0) return encoded;
        int i = 0;
        do {
            int offset = 0;
            switch(i % 5) {
                case 0:
                    offset = 118;
                    break;
                case 1:
                    offset = 78;
                    break;
                case 2:
                    offset = 103;
                    break;
                case 3:
                    offset = 14;
                    break;
                default:
                    offset = 38;
                    break;
            }
            c[i] ^= offset;
            i++;
        } while (i < length);
        return (new String(c));
    }
}
