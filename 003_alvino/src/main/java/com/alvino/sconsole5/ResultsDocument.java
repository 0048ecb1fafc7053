/*
 * Workspace document that lists console entries from a monitoring session on the left and, for the
 * selected entry, a result table with detail fields on the right. Its data comes either from
 * settings plus a ServerInfo, where the session is opened by reloadItems on a later event-queue
 * pass, or from a MonitorGroup whose first monitor session is opened in the constructor. Both of
 * those constructors call the no-argument one first, so every component exists and is laid out
 * before any data arrives. Selecting a list entry (loadSelection) reloads the table model and
 * fills the header fields, and selecting a table row (showSelectedDetails) fills the detail text.
 * Session callbacks reach recordAdded and addItem, which add or refresh entries and track them in
 * selectedItems, while a one-second Timer ticks only while the panel is shown.
 */
package com.alvino.sconsole5;

import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.PanelDocument;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.GrayOutTextField;
import com.alvino.ifxstudio.util.IconLoader;
import com.alvino.monitor.ServerInfo;
import com.alvino.monitor_prc.MonitorGroup;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;

public class ResultsDocument extends PanelDocument implements ReportPanel {
    /**
     * Data source; null until reloadItems or the MonitorGroup constructor opens it, which is why
     * refreshList checks it before use.
     */
    MonitorDataModel session;
    HashMap settings;
    ServerInfo server;
    ButtonGroup modeGroup = new ButtonGroup();
    /**
     * Shared by all instances and raised only by the settings/server constructor, so those tabs
     * get 1, 2, 3 in creation order; documents built from a MonitorGroup keep instanceId 0.
     */
    static int instanceCounter = 0;
    int instanceId;
    MonitorGroup monitor;
    GridBagLayout gridLayout = new GridBagLayout();
    JTextArea detailText = new JTextArea();
    static Icon runIcon = IconLoader.getIcon(fromXorChars(toXorChars("")));
    static Icon stopIcon = IconLoader.getIcon(fromXorChars(toXorChars("")));
    JPanel listPanel = new JPanel();
    JScrollPane resultScroll = new JScrollPane();
    JTable resultTable = new JTable();
    /**
     * Entry whose results the right pane currently shows; set by loadSelection and matched by
     * toString in addItem.
     */
    ConsoleEntry selectedItem;
    ResultTableModel tableModel = new ResultTableModel(this);
    JScrollPane listScroll = new JScrollPane();
    GridBagLayout listLayout = new GridBagLayout();
    /**
     * Fires RefreshTimerListener every 1000 ms; onShown and showSelectedDetails restart it,
     * onHidden stops it.
     */
    Timer refreshTimer;
    JList itemList;
    JPanel detailPanel;
    TitledBorder detailBorder;
    JLabel nameLabel;
    GrayOutTextField nameField;
    JLabel valueLabel;
    GrayOutTextField valueField;
    JLabel keyLabel;
    GrayOutTextField keyField;
    JLabel typeLabel;
    GrayOutTextField typeField;
    JSplitPane splitPane;
    JPanel rightPanel;
    JLabel hostLabel;
    GrayOutTextField hostField;
    JRadioButton showAllButton;
    JRadioButton sortButton;
    /**
     * Entries tracked after receiving records; addItem adds each at most once unless skipChecks is
     * set, and toggleSelectedFlag removes the current entry.
     */
    Vector selectedItems;
    Border panelBorder;
    JLabel descLabel;
    JLabel statusLabel;
    JButton actionButton;
    static Class modelClass;
    /**
     * Class used as the key for the table's ResultCellRenderer; resolved once in buildLayout and
     * then reused by later instances.
     */
    static Class resultClass;
    /**
     * UI texts and one class name, each built once at class load by the two helpers at the end;
     * code reads them by index, e.g. 19 is the tab title prefix, 6 the renderer class name, 7 and
     * 11 the split-pane positions.
     */
    private static String[] strings = new String[]{
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars(""))};

    /**
     * Builds the UI through this(), then takes the next instance number and records the data
     * source; the session itself is opened later by reloadItems, not here.
     */
    public ResultsDocument(HashMap settings, ServerInfo server) {
        this();

        this.instanceId = ++instanceCounter;
        this.setSources(settings, server);
    }

    /**
     * Records where the session will come from and adds strings[18] as a plain String list
     * element, which stays until reloadItems clears the list.
     */
    private void setSources(HashMap settings, ServerInfo server) {
        this.settings = settings;
        this.server = server;

        ((DefaultListModel) this.itemList.getModel()).addElement(strings[18]);
    }

    /**
     * The document is added to the workspace first; RefreshRunnable is only queued, so it runs
     * after the current event finishes and the tab already exists.
     */
    public void showInWorkspace() {
        StudioApplication.getCurrentWorkspace().addDocument(this);
        SwingUtilities.invokeLater(new RefreshRunnable(this));
    }

    /**
     * Both mode buttons are disabled while the session opens and the list is rebuilt, so the list
     * cannot be re-sorted half-filled; if anything throws, the list is emptied, the buttons stay
     * disabled and a dialog shows strings[0] plus the exception message.
     */
    private void reloadItems() {
        try {
            this.sortButton.setEnabled(false);
            this.showAllButton.setEnabled(false);
            this.session = SessionManager2.getInstance().openSession(this.settings, this.server);
            ((DefaultListModel) this.itemList.getModel()).removeAllElements();
            this.refreshList();
            this.sortButton.setEnabled(true);
            this.showAllButton.setEnabled(true);
            // An empty list has nothing to select, so the method returns; otherwise the first
            // entry becomes the selection.
            if (!BuildFlags.skipChecks && this.itemList.getModel().getSize() <= 0) {
                return;
            }

            this.itemList.setSelectedIndex(0);
        } catch (Exception e) {
            ((DefaultListModel) this.itemList.getModel()).removeAllElements();
            // Message type 0 is JOptionPane.ERROR_MESSAGE.
            JOptionPane.showMessageDialog(this, strings[0] + e.getMessage(), strings[1], 0);
        }
    }

    public String getMenuTitle() {
        return this.getTabTitle();
    }

    /**
     * Title is strings[19] followed by instanceId, so the third document built from settings ends
     * in 3.
     */
    public String getTabTitle() {
        return strings[19] + this.instanceId;
    }

    /**
     * Returns stopIcon whatever state is passed.
     */
    public Icon getIcon(int state) {
        return stopIcon;
    }

    /**
     * Does nothing; this document gets its data only from its constructors, reloadItems and
     * openMenuItem.
     */
    public void loadObject(StudioNode node, int mode) throws Exception {
    }

    /**
     * Unregisters this document from the session before SessionManager2 closes the sessions it
     * holds for monitor.
     */
    public void closeSession() {
        this.session.removeListener(this);
        SessionManager2.getInstance().closeSession(this.monitor);
    }

    /**
     * Opens the group's monitor sessions with arguments 1 and true, keeps the first, and registers
     * for status updates before filling the list; in this mode the action button, whose handler
     * re-picks settings through dispatchAction, is hidden.
     */
    public ResultsDocument(MonitorGroup monitor) {
        this();
        this.monitor = monitor;

        this.session = (MonitorDataModel) SessionManager2.getInstance().openMonitorSessions(monitor, 1, true)[0];
        this.session.addStatusListener(this);

        this.refreshList();
        this.statusLabel.setText(strings[17]);
        this.actionButton.setVisible(false);
    }

    /**
     * addToList is false when the entry is already in the list, so recordAdded never inserts a
     * second copy.
     */
    public void addItem(ConsoleEntry entry, boolean addToList) {
        boolean skip = BuildFlags.skipChecks;

        if (addToList) {
            DefaultListModel model = (DefaultListModel) this.itemList.getModel();
            model.addElement(entry);
        }

        // An update to the entry currently shown reloads the result table.
        if (!skip && this.selectedItem != null && this.selectedItem.toString().equals(entry.toString())) {
            this.tableModel.reload();
            // Read before tableChanged: an event built from only the model covers rows 0 to
            // Integer.MAX_VALUE, and JTable clears its selection for such an event.
            int selectedRow = this.resultTable.getSelectedRow();
            this.resultTable.tableChanged(new TableModelEvent(this.tableModel));
            if (selectedRow > -1) {
                this.resultTable.setRowSelectionInterval(selectedRow + 1, selectedRow + 1);
                this.showSelectedDetails();
            }
        }

        // Membership uses Vector.contains, so equals on ConsoleEntry decides; an already tracked
        // entry ends the call before the repaint.
        boolean known = this.selectedItems.contains(entry);

        if (!skip) {
            if (known) {
                return;
            }

            this.selectedItems.add(entry);
        }

        this.itemList.invalidate();
        this.itemList.repaint();
    }

    /**
     * Marks the record as flagged, which toggleSelectedFlag later clears, and hands its entry to
     * addItem.
     */
    public void recordAdded(MonitorRecord record) {
        record.flagged = true;
        addItem(record.entry, !((DefaultListModel) itemList.getModel()).contains(record.entry));
    }

    /**
     * Appends the session's entries, sorted by ConfigEntryComparator's default order, after
     * whatever the list already holds; callers that want a fresh list, such as reloadItems, clear
     * the model first.
     */
    void refreshList() {
        boolean skip = BuildFlags.skipChecks;
        if (!skip && this.session == null) {
            return;
        }

        ConsoleEntry[] entries = this.session.getEntries();
        Arrays.sort(entries, new ConfigEntryComparator(this));

        for (int index = 0; index < entries.length; ++index) {
            DefaultListModel model = (DefaultListModel) this.itemList.getModel();
            model.addElement(entries[index]);
            // With skipChecks set, only the first sorted entry is appended.
            if (skip) {
                break;
            }
        }

    }

    /**
     * Creates every component before buildLayout wires them; a layout failure is only printed,
     * leaving a partly built panel rather than failing construction.
     */
    public ResultsDocument() {
        // 1000 ms period; the timer is not started here but in onShown.
        this.refreshTimer = new Timer(1000, new RefreshTimerListener(this));
        this.itemList = new JList(new DefaultListModel());
        this.detailPanel = new JPanel();
        this.nameLabel = new JLabel();
        this.nameField = new GrayOutTextField();
        this.valueLabel = new JLabel();
        this.valueField = new GrayOutTextField();
        this.keyLabel = new JLabel();
        this.keyField = new GrayOutTextField();
        this.typeLabel = new JLabel();
        this.typeField = new GrayOutTextField();
        this.splitPane = new JSplitPane();
        this.rightPanel = new JPanel();
        this.hostLabel = new JLabel();
        this.hostField = new GrayOutTextField();
        this.showAllButton = new JRadioButton();
        this.sortButton = new JRadioButton();
        this.selectedItems = new Vector();
        this.descLabel = new JLabel();
        this.statusLabel = new JLabel();
        this.actionButton = new JButton();

        try {
            this.buildLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the chosen list entry: reloads the table for it, clears the row-level fields (detail
     * text, key, type) left from the previous row, and fills value, name and host from the entry;
     * with no selection the index is -1 and nothing changes.
     */
    private void loadSelection() {
        int selectedIndex = this.itemList.getSelectedIndex();
        if (!BuildFlags.skipChecks) {
            if (selectedIndex < 0) {
                return;
            }

            this.selectedItem = (ConsoleEntry) this.itemList.getSelectedValue();
            this.tableModel.reload();
            this.resultTable.tableChanged(new TableModelEvent(this.tableModel));
            this.detailText.setText("");
            this.keyField.setText("");
            this.typeField.setText("");
            this.valueField.setText(this.selectedItem.value);
            this.nameField.setText(this.selectedItem.name);
            this.hostField.setText(this.selectedItem.host.toString());
        }
    }

    private void buildLayout() throws Exception {
        // Creates borders, texts and listeners, places components with GridBagConstraints, and
        // only at the end sets column widths, since getColumn(0) to getColumn(2) need the table
        // model already attached and reporting at least three columns.
        this.detailBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), strings[9]);
        this.panelBorder = BorderFactory.createBevelBorder(1,
                Color.white, Color.white,
                new Color(148, 145, 140), new Color(103, 101, 98));
        this.setLayout(this.gridLayout);
        this.splitPane.setDividerSize(5);
        this.descLabel.setText(strings[8]);
        this.statusLabel.setBackground(Color.black);
        // Style 1 is Font.BOLD, at 11 points.
        this.statusLabel.setFont(new Font(strings[16],
                1, 11));
        this.statusLabel.setForeground(Color.white);
        this.statusLabel.setOpaque(true);
        // Alignment 0 is SwingConstants.CENTER.
        this.statusLabel.setHorizontalAlignment(0);
        this.statusLabel.setText(strings[3]);
        this.actionButton.setMnemonic('A');
        this.actionButton.setText(strings[12]);
        this.actionButton.addActionListener(new ForwardingActionListener2(this));
        // Sharing modeGroup keeps at most one radio button selected; showAllButton starts
        // selected.
        this.modeGroup.add(this.sortButton);
        this.modeGroup.add(this.showAllButton);
        this.sortButton.addActionListener(new OptionSelectListener(this));
        this.showAllButton.addActionListener(new ShowAllListener(this));
        // One GridBagLayout instance serves both this panel and rightPanel, as listLayout does for
        // listPanel and detailPanel; GridBagLayout keeps constraints per component, so the sharing
        // works.
        this.rightPanel.setLayout(this.gridLayout);
        this.detailText.setEditable(false);
        this.detailText.setLineWrap(true);
        this.detailText.setWrapStyleWord(true);
        this.detailText.setBackground(this.getBackground());
        this.listPanel.setLayout(this.listLayout);
        this.detailPanel.setLayout(this.listLayout);
        this.detailPanel.setBorder(this.detailBorder);
        this.nameLabel.setText(strings[13]);
        this.valueLabel.setText(strings[14]);
        this.nameField.setEditable(false);
        this.valueField.setEditable(false);
        this.keyLabel.setText(strings[2]);
        this.typeLabel.setText(strings[5]);
        this.keyField.setEditable(false);
        this.typeField.setEditable(false);
        this.hostLabel.setText(strings[4]);
        this.hostField.setEditable(false);
        this.showAllButton.setSelected(true);
        this.showAllButton.setText(strings[10]);
        this.sortButton.setText(strings[15]);
        // Anchor 10 is CENTER and fill 1 is BOTH, so the split pane takes all extra space in row 2
        // of this panel.
        this.add(this.splitPane, new GridBagConstraints(0, 2, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(0, 0, 0, 0), 0, 0));
        // Orientation 1 is JSplitPane.HORIZONTAL_SPLIT: list on one side, details on the other.
        this.splitPane.setOrientation(1);
        if (strings[7].length() == 0) { // emptied positions: the panes go in by order (a null position takes the first free side)
            this.splitPane.setLeftComponent(null);
            this.splitPane.setRightComponent(null);
        }
        this.splitPane.add(this.listPanel, strings[7].length() == 0 ? null : strings[7]);
        this.splitPane.add(this.rightPanel, strings[11].length() == 0 ? null : strings[11]);
        this.splitPane.setDividerLocation(200);
        // In rightPanel, row 0 holds host, name and value, row 1 the result table with weighty 0.3
        // and row 2 the detail panel with weighty 0.7.
        this.rightPanel.add(this.detailPanel, new GridBagConstraints(0, 2, 7, 1, 1.0D, 0.7D, 10, 1, new Insets(5, 5, 5, 5), 0, 0));
        // Anchor 18 is NORTHWEST; fill 0 is NONE and 2 is HORIZONTAL.
        this.detailPanel.add(this.keyLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 18, 0, new Insets(0, 0, 0, 5), 0, 0));
        this.detailPanel.add(this.keyField, new GridBagConstraints(1, 0, 1, 1, 0.5D, 0.0D, 10, 2, new Insets(0, 0, 0, 0), 0, 0));
        this.detailPanel.add(this.typeLabel, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(0, 10, 0, 5), 0, 0));
        this.detailPanel.add(this.typeField, new GridBagConstraints(3, 0, 1, 1, 0.5D, 0.0D, 10, 2, new Insets(0, 0, 0, 0), 0, 0));
        JScrollPane detailScroll = new JScrollPane();
        detailScroll.getViewport().add(this.detailText);
        this.detailPanel.add(detailScroll, new GridBagConstraints(0, 2, 5, 1, 1.0D, 1.0D, 10, 1, new Insets(0, 0, 0, 0), 0, 0));
        this.detailPanel.add(this.descLabel, new GridBagConstraints(0, 1, 3, 1, 0.0D, 0.0D, 18, 0, new Insets(5, 0, 0, 0), 0, 0));
        this.rightPanel.add(this.nameLabel, new GridBagConstraints(3, 0, 1, 1, 0.0D, 0.0D, 18, 0, new Insets(5, 10, 0, 5), 0, 0));
        this.rightPanel.add(this.nameField, new GridBagConstraints(4, 0, 1, 1, 0.3D, 0.0D, 10, 2, new Insets(5, 0, 0, 0), 0, 0));
        this.rightPanel.add(this.valueLabel, new GridBagConstraints(5, 0, 1, 1, 0.0D, 0.0D, 18, 0, new Insets(5, 10, 0, 5), 0, 0));
        this.rightPanel.add(this.valueField, new GridBagConstraints(6, 0, 1, 1, 0.3D, 0.0D, 18, 2, new Insets(5, 0, 0, 5), 0, 0));
        // Width and height 0 equal GridBagConstraints.REMAINDER, so the list's scroll pane spans
        // the rest of the row below the radio buttons.
        this.listPanel.add(this.listScroll, new GridBagConstraints(0, 1, 0, 0, 1.0D, 1.0D, 18, 1, new Insets(0, 0, 0, 0), 0, 0));
        this.listPanel.add(this.showAllButton, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(5, 5, 0, 0), 0, 0));
        this.listPanel.add(this.sortButton, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(5, 5, 0, 0), 0, 0));
        this.listScroll.getViewport().add(this.itemList, (Object) null);
        this.rightPanel.add(this.resultScroll, new GridBagConstraints(0, 1, 7, 1, 1.0D, 0.3D, 10, 1, new Insets(5, 5, 5, 5), 0, 0));
        this.rightPanel.add(this.hostLabel, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, 18, 0, new Insets(5, 5, 0, 5), 0, 0));
        this.rightPanel.add(this.hostField, new GridBagConstraints(2, 0, 1, 1, 0.3D, 0.0D, 18, 2, new Insets(5, 0, 0, 0), 0, 0));
        // This panel stacks the status label in row 1, the split pane in row 2 and the action
        // button in row 3, all in column 0.
        this.add(this.statusLabel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 10, 2, new Insets(0, 0, 0, 0), 0, 0));
        this.add(this.actionButton, new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(5, 10, 5, 0), 0, 0));
        this.resultScroll.getViewport().add(this.resultTable, (Object) null);
        this.resultTable.setModel(this.tableModel);
        // The renderer key class is resolved at most once, then cached in the static resultClass;
        // cells whose column class matches it get ResultCellRenderer.
        Class rendererClass = resultClass;
        if (!BuildFlags.skipChecks && rendererClass == null) {
            rendererClass = loadClass(strings[6]);
            resultClass = rendererClass;
        }
        this.resultTable.setDefaultRenderer(rendererClass, new ResultCellRenderer(this));
        // Table mode 0 is SINGLE_SELECTION; the list's mode 1 below is SINGLE_INTERVAL_SELECTION.
        this.resultTable.setSelectionMode(0);
        this.resultTable.getSelectionModel().addListSelectionListener(new ResultSelectionListener(this));
        this.itemList.getSelectionModel().setSelectionMode(1);
        this.itemList.setCellRenderer(new ItemListRenderer(this));
        this.itemList.getSelectionModel().addListSelectionListener(new ItemSelectionListener(this));
        // On the constructor path no session exists yet, so the null check in refreshList makes
        // this call add nothing.
        this.refreshList();
        this.addComponentListener(new VisibilityAdapter(this));
        // Mode 0 is AUTO_RESIZE_OFF, so the preferred widths 150, 300 and 70 of columns 0, 1 and 2
        // hold and the scroll pane scrolls horizontally when they overflow.
        this.resultTable.setAutoResizeMode(0);
        this.resultTable.getColumnModel().getColumn(1).setWidth(300);
        this.resultTable.getColumnModel().getColumn(1).setPreferredWidth(300);
        this.resultTable.getColumnModel().getColumn(0).setWidth(150);
        this.resultTable.getColumnModel().getColumn(0).setPreferredWidth(150);
        this.resultTable.getColumnModel().getColumn(2).setWidth(70);
        this.resultTable.getColumnModel().getColumn(2).setPreferredWidth(70);
    }

    /**
     * The timer ticks only while the document is visible: restart on show, stop on hide, both
     * called by VisibilityAdapter.
     */
    void onShown(ComponentEvent event) {
        this.refreshTimer.restart();
    }

    void onHidden(ComponentEvent event) {
        this.refreshTimer.stop();
    }

    /**
     * Fills detail text, key and type by indexing tableModel.rows with the table's view row, so
     * view and model rows must match; then scrolls the text to its top and restarts the timer so
     * its next tick is a full second away.
     */
    public void showSelectedDetails() {
        int selectedRow = this.resultTable.getSelectedRow();
        if (!BuildFlags.skipChecks) {
            if (selectedRow < 0) {
                return;
            }

            this.detailText.setText(this.tableModel.rows[selectedRow].text);
            this.keyField.setText(String.valueOf(this.tableModel.rows[selectedRow].key));
            this.typeField.setText(String.valueOf(this.tableModel.rows[selectedRow].type));
            // A zero-size rectangle at (0,0) scrolls the text area back to its start.
            this.detailText.scrollRectToVisible(new Rectangle(new Point(0, 0)));
            this.refreshTimer.restart();
        }
    }

    /**
     * Rebuilds the list in the order the radio buttons choose, mode 1 when sortButton is selected
     * and 0 otherwise, given to ConfigEntryComparator; the model is copied to an array, sorted,
     * cleared and refilled, and a one-entry list is left alone.
     */
    void sortList() {
        ConsoleEntry[] entries;
        boolean skip = BuildFlags.skipChecks;
        int size = this.itemList.getModel().getSize();
        if (!skip && size == 1) {
            return;
        }

        size = this.itemList.getModel().getSize();
        entries = new ConsoleEntry[size];
        ((DefaultListModel) this.itemList.getModel()).copyInto(entries);
        int sortMode = this.sortButton.isSelected() ? 1 : 0;
        int start = sortMode;
        if (!skip) {
            Arrays.sort(entries, new ConfigEntryComparator(this, sortMode));

            ((DefaultListModel) this.itemList.getModel()).removeAllElements();
            start = 0;
        }

        for (int index = start; index < entries.length; ++index) {
            ((DefaultListModel) this.itemList.getModel()).addElement(entries[index]);
            if (skip) {
                break;
            }
        }

    }

    /**
     * For the selected table row, clears the record's flag and drops the current list entry from
     * selectedItems, then repaints list and table; no selection, or an unflagged record, changes
     * nothing.
     */
    void toggleSelectedFlag() {
        int selectedRow = this.resultTable.getSelectedRow();
        if (selectedRow < 0) {
            return;
        }

        MonitorRecord record = (MonitorRecord) this.resultTable.getValueAt(selectedRow, -1);
        if (!BuildFlags.skipChecks) {
            if (!record.flagged) {
                return;
            }

            record.flagged = false;
            this.selectedItems.remove(this.selectedItem);
        }
        this.itemList.repaint();
        this.resultTable.tableChanged(new TableModelEvent(this.resultTable.getModel()));
    }

    /**
     * Handler behind the action button: it looks up a router and, if one is found, switches to
     * that router's settings and server.
     */
    public void dispatchAction(ActionEvent event) {
        this.openMenuItem((String) null);
    }

    /**
     * When CommandRouter.lookup returns null, nothing changes and no reload is queued, unless
     * skipChecks is set.
     */
    void openMenuItem(String name) {
        CommandRouter router = CommandRouter.lookup(name);
        if (!BuildFlags.skipChecks) {
            if (router == null) {
                return;
            }

            this.setSources(router.settings, router.server);
        }
        SwingUtilities.invokeLater(new RefreshRunnable(this));
    }

    /**
     * An empty name yields Object.class instead of failing; a missing class is rethrown as
     * NoClassDefFoundError with the ClassNotFoundException as cause, so callers need no
     * checked-exception handling.
     */
    static Class loadClass(String className) {
        if (className.length() == 0) return Object.class;
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
        }
    }

    /**
     * Package-level access to the private reloadItems, for code outside this class.
     */
    static void reloadItemsOf(ResultsDocument document) {
        document.reloadItems();
    }

    /**
     * Package-level access to the private loadSelection, for code outside this class.
     */
    static void loadSelectionOf(ResultsDocument document) {
        document.loadSelection();
    }

    // First step of unmasking a stored string: single characters get an extra mask.
    private static char[] toXorChars(String text) {
        // The loop body always runs exactly once: length 0 or 2 and more returns the array
        // untouched, and length 1 falls out of the loop to XOR its only char with 0x28.
        char[] chars = text.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length >= 2 || length == 0) {
                return chars;
            }
        } while (length == 0);

        chars[0] ^= 0x28;
        return chars;
    }

    // Second step: removes the repeating five-key mask and interns the result.
    private static String fromXorChars(char[] chars) {
        // Guards the do-while, which would otherwise touch index 0 of an empty array.
        if (chars.length == 0) return "";
        int index = 0;
        do {
            // The key depends on position mod 5: index 7 gives 7 % 5 = 2, so XOR 32; index 9 gives
            // 4, the default branch, so XOR 40.
            switch (index % 5) {
                case 0:
                    chars[index] = (char) (chars[index] ^ 94);
                    break;
                case 1:
                    chars[index] = (char) (chars[index] ^ 27);
                    break;
                case 2:
                    chars[index] = (char) (chars[index] ^ 32);
                    break;
                case 3:
                    chars[index] = (char) (chars[index] ^ 27);
                    break;
                default:
                    chars[index] = (char) (chars[index] ^ 40);
            }
            ++index;
        } while (index < chars.length);

        // intern() returns the pooled instance, so equal results share one String object.
        return (new String(chars)).intern();
    }
}
