/*
 * Static helpers for the studio's UI. The node-menu builders fill a popup in layers: common
 * actions, the node's own actions, then each matching NodeExtension's actions. They go through add
 * and addSeparator, so separators never start the menu or stand side by side. The several-node
 * variant draws instead from ActionPool's multi-object processors. The remaining helpers read and
 * export files, compare versions, quote names, recognise catalog objects and drop objects after
 * confirmation through the object's own accessor.
 */
package com.alvino.ifxstudio.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

import com.alvino.common.Folders;
import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.MultiObjectActionProcessor;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.NodeExtension;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;
import com.alvino.ifxstudio.api.workspace.ObjectSelectorOption;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.informix.InformixObjectFactory;
import com.alvino.ifxstudio.informix.ObjectFolderNode;

/**
 * Helpers of the studio: node popup menus, files, versions, texts, borders and dialogs.
 */
public class ServerStudioUtils {

    /** The reason of the SQLException raised when a result does not fit in memory. */
    public static final String SERVER_STUDIO_OUT_OF_MEMORY_ERROR = "Out of memory";

    private ServerStudioUtils() {
    }

    /** The folder of a module (under the modules folder, named by the module's package), ending with a separator. */
    public static String getStudioModulePath(Object module) {
        // For a module class in package com.x.y, the folder is Folders.derive(MODULES_ROOT,
        // "com.x.y") plus a separator; a null module passes an empty name instead.
        String name = module == null ? "" : module.getClass().getPackage().getName();
        return Folders.derive(Folders.MODULES_ROOT, name).getPath() + File.separator;
    }

    /**
     * Fills the popup for the node: the common actions the node supports, the node's own
     * actions, then those of every matching node extension (enabled as the extension says).
     * The items send their events to the listener; their source carries the action.
     */
    public static void buildNodeMenu(Object context, JPopupMenu menu, StudioAction[] commonActions, StudioNode node,
            ActionListener listener) {
        // Starts from an empty menu, so a reused popup keeps no items from the node it showed
        // before.
        menu.removeAll();
        // A null commonActions array counts as empty; separators among the actions go through
        // addSeparator, which drops a leading or repeated one.
        for (int i = 0; commonActions != null && i < commonActions.length; i++) {
            StudioAction action = commonActions[i];
            if (action.isSeparator()) {
                addSeparator(menu);
            } else if (node.isActionSupported(action.getCode())) {
                // Unsupported actions are left out altogether; supported ones are added but greyed
                // out when the node reports them as not enabled.
                add(menu, action, node.isActionEnabled(action.getCode()), listener);
            }
        }
        // Passing no extension makes every one of the node's own actions enabled; addActions puts
        // a separator before the group.
        addActions(menu, node.getCustomActions(), null, node, listener);
        NodeExtension[] extensions = ExtensionManager.matchNodeExtensions(context, node);
        for (int i = 0; i < extensions.length; i++) {
            addActions(menu, extensions[i].getCustomActions(node), extensions[i], node, listener);
        }
        // A group ending in a separator can leave one at the very end; addSeparator already
        // prevents leading and doubled ones, so only the end needs trimming.
        int last = menu.getComponentCount() - 1;
        if (last >= 0 && menu.getComponent(last) instanceof JPopupMenu.Separator) {
            menu.remove(last);
        }
    }

    /**
     * The extensions argument is not consulted; the single-node builder looks up matching
     * extensions itself through ExtensionManager.
     */
    public static void buildNodeMenu(Object context, JPopupMenu menu, StudioAction[] commonActions,
            NodeExtension[] extensions, StudioNode node, ActionListener listener) {
        buildNodeMenu(context, menu, commonActions, node, listener);
    }

    /** The popup for several nodes: the multi-object actions that every processor supports for them. */
    public static void buildNodeMenu(Object context, JPopupMenu menu, StudioAction[] commonActions,
            NodeExtension[] extensions, StudioNode[] nodes, ActionListener nodeListener, ActionListener multiListener) {
        // Only actions from ActionPool's processors appear. Each action is judged by its own
        // processor against the whole nodes array, and its items report to multiListener.
        menu.removeAll();
        MultiObjectActionProcessor[] processors = ActionPool.getMultiObjectActionProcessors();
        for (int p = 0; p < processors.length; p++) {
            StudioAction[] actions = processors[p].getMultiObjectActions();
            for (int i = 0; actions != null && i < actions.length; i++) {
                int code = actions[i].getCode();
                if (actions[i].isSeparator()) {
                    addSeparator(menu);
                } else if (processors[p].isMultiObjectActionSupported(code, nodes)) {
                    // Added only when the processor supports the action for these nodes, and
                    // greyed when the processor says it is not enabled.
                    add(menu, actions[i], processors[p].isMultiObjectActionEnabled(code, nodes), multiListener);
                }
            }
        }
    }

    /**
     * A null or empty array adds nothing, not even the separator; otherwise the group is preceded
     * by one. With an extension, each item's enabled state comes from extension.isActionEnabled;
     * without one, every item is enabled.
     */
    private static void addActions(JPopupMenu menu, StudioAction[] actions, NodeExtension extension, StudioNode node,
            ActionListener listener) {
        if (actions == null || actions.length == 0) {
            return;
        }
        addSeparator(menu);
        for (int i = 0; i < actions.length; i++) {
            if (actions[i].isSeparator()) {
                addSeparator(menu);
            } else {
                add(menu, actions[i], extension == null || extension.isActionEnabled(node, actions[i].getCode()), listener);
            }
        }
    }

    private static void add(JPopupMenu menu, StudioAction action, boolean enabled, ActionListener listener) {
        JMenuItem item = action.toMenuItem();
        item.setEnabled(enabled);
        if (listener != null) {
            item.addActionListener(listener);
        }
        menu.add(item);
    }

    private static void addSeparator(JPopupMenu menu) {
        // A separator is added only after a non-separator item, so an empty menu never starts with
        // one and two never stand together.
        int count = menu.getComponentCount();
        if (count > 0 && !(menu.getComponent(count - 1) instanceof JPopupMenu.Separator)) {
            menu.addSeparator();
        }
    }

    /** Moves a shown popup so that it lies on the screen. */
    public static void repositionPopup(JPopupMenu menu) {
        // Returns for a null or hidden popup, or when there is no display, because
        // getLocationOnScreen needs a popup that is showing.
        if (menu == null || !menu.isShowing() || GraphicsEnvironment.isHeadless()) {
            return;
        }
        Point p = menu.getLocationOnScreen();
        Dimension size = menu.getSize();
        Rectangle screen = menu.getGraphicsConfiguration().getBounds();
        // Each coordinate is clamped into the screen bounds of the popup's graphics configuration.
        // Example: on a screen 1920 wide, a popup 300 wide at x=1800 moves to x=1620. A popup
        // wider than the screen goes to the screen's left edge because Math.max is applied last.
        int x = Math.max(screen.x, Math.min(p.x, screen.x + screen.width - size.width));
        int y = Math.max(screen.y, Math.min(p.y, screen.y + screen.height - size.height));
        // setLocation is called only when a coordinate actually changed.
        if (x != p.x || y != p.y) {
            menu.setLocation(x, y);
        }
    }

    public static String readString(File file) throws IOException {
        // Decodes the whole file as UTF-8 whatever the platform's default charset is.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** The file's bytes; null when there is no such file. */
    public static byte[] readBytes(File file) throws IOException {
        // A missing path or a directory gives null instead of an exception; read errors on an
        // existing file still throw.
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    /** A file whose lines end with CR alone. */
    public static boolean isMacFile(File file) throws IOException {
        // Only what the first read returns, at most 64 KiB, is examined, and the answer rests on
        // that sample.
        byte[] buffer = new byte[65536];
        int n;
        InputStream in = new FileInputStream(file);
        try {
            // A single read may return fewer bytes than the file holds; an empty file gives -1, so
            // the loop below does not run and the result is false.
            n = in.read(buffer);
        } finally {
            in.close();
        }
        boolean cr = false;
        for (int i = 0; i < n; i++) {
            // Any LF means Unix or CRLF endings, so the answer is false even if CRs were seen
            // before it.
            if (buffer[i] == '\n') {
                return false;
            }
            // Remembers whether any CR occurred; a sample with neither CR nor LF also gives false.
            cr |= buffer[i] == '\r';
        }
        return cr;
    }

    public static void setColumnPixelWidths(JTable table, int[] widths) {
        TableColumnModel columns = table.getColumnModel();
        // Widths beyond the column count, or columns beyond the widths given, are ignored, so the
        // array may have any length.
        for (int i = 0; i < widths.length && i < columns.getColumnCount(); i++) {
            columns.getColumn(i).setPreferredWidth(widths[i]);
        }
    }

    /** Compares dotted version numbers part by part (letters after the digits of a part are ignored). */
    public static boolean versionEqualOrGreater(String version, String minimum) {
        // A null version never meets a minimum.
        if (version == null) {
            return false;
        }
        // Splits on runs of non-digits, so "12.10.xC5" gives 12, 10 and 5, and a string starting
        // with a non-digit gives a leading empty part.
        String[] a = version.trim().split("[^0-9]+");
        String[] b = minimum.trim().split("[^0-9]+");
        // Walks the minimum's parts, and a version part that is missing counts as 0, so "12"
        // against "12.0" is equal and gives true. The first differing part decides: "12.10"
        // against "11.70" gives true at 12 against 11. All parts equal gives true.
        for (int i = 0; i < b.length; i++) {
            // Empty parts of the minimum, such as the leading one from a non-digit start, are
            // skipped.
            if (b[i].length() == 0) {
                continue;
            }
            long x = i < a.length && a[i].length() > 0 ? Long.parseLong(a[i]) : 0;
            long y = Long.parseLong(b[i]);
            if (x != y) {
                return x > y;
            }
        }
        return true;
    }

    public static Border createLoweredBevelBorder() {
        return BorderFactory.createBevelBorder(BevelBorder.LOWERED);
    }

    public static Border createRaisedBevelBorder() {
        return BorderFactory.createBevelBorder(BevelBorder.RAISED);
    }

    /**
     * Read from the os.name property and compared case-insensitively by prefix; a missing property
     * gives false.
     */
    public static boolean isMacOS() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
    }

    public static boolean isWindows() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
    }

    public static boolean isEmpty(String text) {
        // Text made only of whitespace counts as empty, as does null.
        return text == null || text.trim().length() == 0;
    }

    public static int displayConfirmationYesNoMsg(Component parent, String message, String title, int optionType,
            int messageType) {
        return JOptionPane.showConfirmDialog(parent, message, title, optionType, messageType);
    }

    /** The window that has the focus, else the main window. */
    public static Component getCurrentDialogComponentParent() {
        // Falls back to the main frame when no window of this application is active, for example
        // while the application is in the background.
        Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        return window != null ? window : StudioApplication.getCurrentFrame();
    }

    public static int indexOfIgnoreCase(String text, String part, int from) {
        // Both strings are lower-cased, and from counts into the lower-cased text.
        return text.toLowerCase().indexOf(part.toLowerCase(), from);
    }

    /** Replaces every occurrence of find (nothing when find is empty). */
    public static String replaceString(String text, String find, String replacement) {
        // Null text or a null find returns text unchanged. An empty find is also skipped, since
        // String.replace would insert the replacement between every character.
        return text == null || find == null || find.length() == 0 ? text : text.replace(find, replacement);
    }

    /** Asks for a file and writes the table's rows to it, tab-separated, with a header line. */
    public static void invokeDataExportDialog(TableSorter table, String title, Object owner, long flags) {
        // The chooser starts in the studio's data-stage folder; cancelling or closing it writes
        // nothing.
        JFileChooser chooser = new JFileChooserExt(Folders.get(Folders.STUDIO_DATA_STAGE));
        chooser.setDialogTitle(title);
        if (chooser.showSaveDialog(StudioApplication.getCurrentFrame()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            // Written as UTF-8, and an existing file of that name is overwritten.
            PrintWriter out = new PrintWriter(chooser.getSelectedFile(), "UTF-8");
            try {
                int columns = table.getColumnCount();
                for (int c = 0; c < columns; c++) {
                    // The header line holds the column names separated by tabs, with no leading
                    // tab, for example "ID\tNAME".
                    out.print((c > 0 ? "\t" : "") + table.getColumnName(c));
                }
                out.println();
                for (int r = 0; r < table.getRowCount(); r++) {
                    for (int c = 0; c < columns; c++) {
                        Object value = table.getValueAt(r, c);
                        // A null cell becomes an empty field, and any other value is written with
                        // its toString.
                        out.print((c > 0 ? "\t" : "") + (value == null ? "" : value));
                    }
                    out.println();
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // Errors, including a file that can't be opened, are shown in a dialog with the
            // exception text instead of being thrown.
            NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), e.toString());
        }
    }

    /**
     * A renderer of tree nodes holding StudioNodes: caption, icon (as the matching node
     * extensions change it) and tool tip.
     */
    public static TreeCellRenderer createExplorerCellRenderer(Object context) {
        return new DefaultTreeCellRenderer() {
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                    boolean leaf, int row, boolean focus) {
                // The default renderer first sets selection colours and plain text; StudioNode
                // values then override text, icon and tool tip.
                super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focus);
                Object user = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : null;
                if (user instanceof StudioNode) {
                    StudioNode node = (StudioNode) user;
                    // State 1 for an expanded node and 0 otherwise; the same state goes to the
                    // node and to every extension.
                    int state = expanded ? 1 : 0;
                    Icon icon = node.getIcon(state);
                    NodeExtension[] extensions = ExtensionManager.matchNodeExtensions(context, node);
                    // Each matching extension receives the icon so far and may replace it, so a
                    // later extension sees what earlier ones returned.
                    for (int i = 0; i < extensions.length; i++) {
                        icon = extensions[i].getIcon(node, icon, state);
                    }
                    setText(node.getCaption());
                    // A null icon keeps the icon the default renderer already chose.
                    if (icon != null) {
                        setIcon(icon);
                    }
                    setToolTipText(node.getTooltip());
                }
                return this;
            }
        };
    }

    /** The selector option of the accessor's objects of a type (1 table, 2, 3 routines, 4 view, 12 synonym). */
    public static ObjectSelectorOption createObjectSelectorOption(int type, DatabaseAccessor accessor) {
        // The folder node lists the accessor's objects of that type, and the second argument is an
        // object of the same type made by InformixObjectFactory with an empty name.
        return new ObjectSelectorOption(new ObjectFolderNode(accessor, type),
                InformixObjectFactory.createObject(type, accessor, "", null, 0, null));
    }

    /** The object's name, in double quotes when it is not a plain identifier. */
    public static String quotedNames(DatabaseObject object) {
        return quote(object.getName());
    }

    /** Each dot-separated part of the name, quoted when it is not a plain identifier. */
    public static String quotedNames(String names, int flags, DatabaseAccessor accessor) {
        // Splits on literal dots and quotes each part on its own: "informix.Orders" becomes
        // informix."Orders", because Orders contains an upper-case letter.
        String[] parts = names.split("\\.");
        StringBuilder quoted = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            quoted.append(i > 0 ? "." : "").append(quote(parts[i]));
        }
        return quoted.toString();
    }

    private static String quote(String name) {
        // A plain identifier starts with a lower-case letter or underscore and continues with
        // lower-case letters, digits, underscores or $. Anything else, upper case included, is
        // wrapped in double quotes with inner quotes doubled, so my"t becomes "my""t".
        return name.matches("[a-z_][a-z0-9_$]*") ? name : "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /** A table, view or synonym of the system catalog (tabid below 100). */
    public static boolean isSystemObject(DatabaseObject object) {
        // Only types 1, 4 and 12 qualify, and only with IDs from 1 to 99; an ID of 0 or below is
        // never a system object.
        int type = object.getType();
        return (type == 1 || type == 4 || type == 12) && object.getID() > 0 && object.getID() < 100;
    }

    /** Drops the object after the user agrees; true when it was dropped (an error is shown). */
    public static boolean dropDatabaseObject(DatabaseObject object) {
        // The type description is upper-cased for the statement and lower-cased again for the
        // question, giving "DROP TABLE ..." and "Drop table ...?".
        String kind = object.getTypeDescription().toUpperCase();
        // When an owner is set, it is quoted and put in front, for example informix.customer.
        String name = (object.getOwner() == null ? "" : quote(object.getOwner()) + ".") + quotedNames(object);
        // Any answer but Yes, closing the dialog included, returns false without touching the
        // database.
        if (NarrowOptionPane.showConfirmDialog(getCurrentDialogComponentParent(), "Drop " + kind.toLowerCase() + " "
                + name + "?", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return false;
        }
        try {
            object.getAccessor().executeImmediate("DROP " + kind + " " + name);
            return true;
        } catch (java.sql.SQLException e) {
            // The driver formats the SQLException for display, and false is returned.
            NarrowOptionPane.showErrorDialog(getCurrentDialogComponentParent(),
                    object.getAccessor().getDriver().formatError(e));
            return false;
        }
    }
}
