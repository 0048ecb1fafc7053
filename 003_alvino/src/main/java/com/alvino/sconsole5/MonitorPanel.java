/*
 * A Swing workspace panel that lists monitor records in a sortable table, with a detail pane, a
 * filter box of entries, popup menus, export and save-to-file. Data come from one of two places: a
 * MonitorGroup session opened at once in the group constructor, or a source map plus ServerInfo
 * that reloadData opens later, after showInWorkspace has queued a ReloadTask. New records come in
 * through recordAdded, which adds them to the RecordTableModel, refreshes and resorts the table,
 * and adds any new entry to the filter box. The no-argument constructor must run first, because it
 * builds tableModel, sorter and the actions that every other path uses. The shared suppressEvents
 * flag makes onFilterChanged ignore combo events fired while the panel is built or the combo is
 * rebuilt.
 */
package com.alvino.sconsole5;

import com.alvino.ifxstudio.DefaultQueryManager;
import com.alvino.ifxstudio.api.workspace.PanelDocument;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;
import com.alvino.ifxstudio.util.ExtensionFileFilter;
import com.alvino.ifxstudio.util.GrayOutTextField;
import com.alvino.ifxstudio.util.IconLoader;
import com.alvino.monitor.ServerInfo;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.ifxstudio.util.TableSorter;
import com.alvino.ifxstudio.util.TextWriter;
import com.alvino.monitor_prc.MonitorGroup;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumnModel;

public class MonitorPanel
    extends PanelDocument implements ReportPanel
{
    /**
     * Number of synthetic records that each call to addSampleRecords appends.
     */
    static final int sampleCount = 1000;

    /**
     * Session model behind the table. It stays null until the group constructor or reloadData
     * opens a session, which is why release checks it before removing the listener.
     */
    MonitorDataModel dataModel;
    static String emptyText = "";
    static String emptyTitle = "";
    /**
     * Sorted view that TableSorter.wrapTable creates in buildUi. Every path that changes records
     * or the filter ends with resort so the rows follow the current sort.
     */
    TableSorter sorter;
    /**
     * Set in buildUi. The constructors and reloadData add to its records list directly, and
     * addRecord and addSampleRecords go through addRecord.
     */
    RecordTableModel tableModel;
    ColumnComparator comparator;
    /**
     * Holds the mouse point only while tablePopup.show runs: showTablePopup sets it just before
     * the call and clears it right after. popupPointOf exposes it.
     */
    private Point popupPoint;

    GridBagLayout layout = new GridBagLayout();
    JScrollPane tableScroll = new JScrollPane();
    JPanel detailPanel = new JPanel();
    JTable table = new JTable();
    GridBagLayout detailLayout = new GridBagLayout();
    JScrollPane messageScroll = new JScrollPane();
    JTextArea messageArea = new JTextArea();
    JLabel titleLabel = new JLabel();
    GrayOutTextField countField = new GrayOutTextField();
    JLabel keyLabel = new JLabel();
    GrayOutTextField keyField = new GrayOutTextField();
    JLabel maxLabel = new JLabel();
    GrayOutTextField indexField = new GrayOutTextField();
    JLabel countLabel = new JLabel();
    GrayOutTextField maxField = new GrayOutTextField();
    JLabel minLabel = new JLabel();
    GrayOutTextField minField = new GrayOutTextField();
    JLabel sizeLabel = new JLabel();
    GrayOutTextField sizeField = new GrayOutTextField();
    JLabel headerLabel = new JLabel();
    JSplitPane splitPane = new JSplitPane();
    JScrollPane detailScroll = new JScrollPane();
    JButton helpButton = new JButton();
    Vector pending = new Vector();
    /**
     * Shared across all panels and increased only by the map-based constructor, so those panels
     * are numbered 1, 2, 3, …; panels built from a MonitorGroup keep instanceId 0.
     */
    static int instanceCounter = 0;
    int instanceId;
    JLabel modeLabel = new JLabel();
    /**
     * Catch-all item of the filter box. Choosing it clears the table filter, and addRecord always
     * puts it back at index 0 when it rebuilds the combo.
     */
    String allItem = strings[33];
    JComboBox filterBox = new JComboBox();
    /**
     * Source settings that reloadData passes to openSession, together with serverInfo. setSource
     * replaces both when openCommand finds a router with a server.
     */
    HashMap sourceMap;
    ServerInfo serverInfo;
    static Icon runIcon;
    static Icon panelIcon;
    ConsoleEntry selectedEntry;
    /**
     * Last record shown in the detail pane. While it is null, addRecord selects the first row;
     * openQueryWindow refuses to run without it.
     */
    MonitorRecord selectedRecord;
    MonitorGroup group;
    JPopupMenu messagePopup = new JPopupMenu();
    JPopupMenu tablePopup = new JPopupMenu();
    Action exportAction;
    Action refreshAction;
    Action copyAction;
    Action copyTableAction;
    Action resetAction;
    Action editAction;
    Action clearAction;
    Action helpAction;
    /**
     * Starts true so combo events fired during construction are ignored. Both argument
     * constructors clear it as their last step, and addRecord sets it again while it rebuilds the
     * filter box.
     */
    boolean suppressEvents = true;
    /**
     * One-second Swing timer. Selection changes and showing the panel restart it, and hiding the
     * panel stops it.
     */
    Timer refreshTimer;
    JLabel idLabel = new JLabel();
    GrayOutTextField idField = new GrayOutTextField();
    JLabel ownerLabel = new JLabel();
    GrayOutTextField ownerField = new GrayOutTextField();
    JButton applyButton = new JButton();
    JButton clearButton = new JButton();
    JButton exportButton = new JButton();
    JButton refreshButton = new JButton();
    JButton sendButton = new JButton();

    /**
     * Texts looked up by position for labels, titles, messages, icon names, file filters and
     * property keys, each built once at class load through decodeChars and then decodeString.
     * Callers use fixed indices, so the order of entries must be kept.
     */
    private static String[] strings = {decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    /**
     * Loads the two icons once per class load. panelIcon is returned by getIcon for every panel,
     * whatever the argument.
     */
    static
    {
        runIcon = IconLoader.getIcon(decodeString(decodeChars("")));
        panelIcon = IconLoader.getIcon(decodeString(decodeChars("")));
    }

    /**
     * Creates every action and the timer bound to this panel, then builds the UI. An exception
     * from buildUi is only printed, so the panel can come out partly built, with tableModel or
     * sorter still null.
     */
    public MonitorPanel()
    {
        exportAction = new DelegatingAction(this);
        refreshAction = new RefreshAction(this);
        copyAction = new CopyAction(this);
        copyTableAction = new CopyTableAction(this);
        resetAction = new ResetAction(this);
        editAction = new EditAction(this);
        clearAction = new ClearAction(this);
        helpAction = new HelpAction(this);
        // The timer is not started here; restart in showSelectedRecord or onComponentShown starts
        // it.
        refreshTimer = new Timer(1000, new RefreshActionListener2(this));
        try
        {
            buildUi();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Removes this panel as a listener only if a session was opened, then closes the session for
     * group. For map-based panels group is null.
     */
    public void release()
    {
        if(dataModel != null)
        {
            dataModel.removeListener(this);
        }
        SessionManager2.getInstance().closeSession(group);
    }

    public String getMenuTitle()
    {
        return getTabTitle();
    }

    public String getTabTitle()
    {
        // Tab title is the fixed text followed by the instance number. For example, the third
        // map-based panel ends in 3, and a group-based panel ends in 0.
        return strings[55] + instanceId;
    }

    public Icon getIcon(int i)
    {
        return panelIcon;
    }

    /**
     * Numbers the panel before storing its source and only then lets filter events through. No
     * data are loaded here; showInWorkspace triggers the load.
     */
    public MonitorPanel(HashMap hashmap, ServerInfo serverinfo)
    {
        this();
        instanceId = ++instanceCounter;
        setSource(hashmap, serverinfo);
        suppressEvents = false;
    }

    /**
     * Stores the source pair that reloadData will open and reports a fixed status text through
     * syncStatus.
     */
    private void setSource(HashMap hashmap, ServerInfo serverinfo)
    {
        sourceMap = hashmap;
        serverInfo = serverinfo;
        syncStatus(strings[58]);
    }

    /**
     * Opens one monitor session for the group synchronously and takes element 0 as the data model.
     * It registers as record listener, clears the model's entriesByKey map and copies the current
     * records before filling the filter box.
     */
    public MonitorPanel(MonitorGroup monitorgroup)
    {
        this();
        boolean flag = BuildFlags.altFlow;
        group = monitorgroup;
        dataModel = (MonitorDataModel)SessionManager2.getInstance().openMonitorSessions(monitorgroup, 1, true)[0];
        dataModel.addRecordListener(this);
        dataModel.entriesByKey.clear();
        tableModel.records.addAll(dataModel.getRecords());
        DefaultComboBoxModel defaultcomboboxmodel = (DefaultComboBoxModel)filterBox.getModel();
        ConsoleEntry aconsoleentry[] = (ConsoleEntry[])dataModel.getEntries();
        // Appends every entry after allItem, or only the first when BuildFlags.altFlow is set. A
        // single tableChanged after the loop refreshes the whole table once, not once per entry.
        int i = 0;
        while(true)
        {
            if(i < aconsoleentry.length)
            {
                defaultcomboboxmodel.addElement(aconsoleentry[i]);
                i++;
                if(flag)
                {
                    break;
                }
                continue;
            }
            table.tableChanged(new TableModelEvent(tableModel));
            break;
        }
        if(!flag)
        {
            // setRowSelectionInterval throws IllegalArgumentException for a row that does not
            // exist, so the first row is preselected only when the table has rows.
            if(table.getRowCount() > 0)
            {
                table.setRowSelectionInterval(0, 0);
            }
            headerLabel.setText(strings[37]);
            // Group-based panels hide the apply and help buttons and use their own header text.
            applyButton.setVisible(false);
            helpButton.setVisible(false);
        }
        suppressEvents = false;
    }

    /**
     * Listener callback from the data model; it handles each arriving record exactly like a direct
     * addRecord call.
     */
    public void recordAdded(MonitorRecord record)
    {
        addRecord(record);
    }

    /**
     * Appends the record, refreshes the table and makes sure its entry is offered in the filter
     * box, then resorts. The first row is selected automatically only while no record has been
     * shown yet.
     */
    public void addRecord(MonitorRecord monitorrecord)
    {
        boolean flag = BuildFlags.altFlow;
        tableModel.addRecord(monitorrecord);
        table.tableChanged(new TableModelEvent(tableModel));
        if(!flag)
        {
            if(selectedRecord == null)
            if(!flag)
            {
                if(table.getRowCount() > 0)
                {
                    table.setRowSelectionInterval(0, 0);
                }
            }
        }
        DefaultComboBoxModel defaultcomboboxmodel = (DefaultComboBoxModel)filterBox.getModel();
        boolean flag1 = false;
        int i = 0;
        while(i < defaultcomboboxmodel.getSize())
        {
            // Entries are matched by their toString text, so two distinct entries with the same
            // text count as one. For example, a combo holding allItem and "A" gets no new item for
            // another entry named "A".
            boolean matches = defaultcomboboxmodel.getElementAt(i).toString().equals(monitorrecord.entry.toString());
            if(flag)
            {
                flag1 = matches;
                break;
            }
            if(matches)
            {
                flag1 = true;
                break;
            }
            i++;
        }
        // Rebuilds the combo with the new entry at the end. Existing items are copied, the new
        // entry is appended, allItem is removed wherever it sits, and the copy is added back with
        // allItem inserted at index 0; the prior selection is then restored. Example: [all, A]
        // plus B gives [all, A, B]. suppressEvents stays true during this so the
        // removeAllElements, addElement and setSelectedItem events do not change the filter.
        if(!flag1)
        {
            suppressEvents = true;
            Object obj = defaultcomboboxmodel.getSelectedItem();
            Vector vector = new Vector();
            int j = 0;
            while(true)
            {
                if(j < defaultcomboboxmodel.getSize())
                {
                    vector.add(defaultcomboboxmodel.getElementAt(j));
                    j++;
                    if(flag)
                    {
                        break;
                    }
                    continue;
                }
                vector.add(monitorrecord.entry);
                vector.remove(allItem);
                defaultcomboboxmodel.removeAllElements();
                break;
            }
            int k = 0;
            while(true)
            {
                if(k < vector.size())
                {
                    defaultcomboboxmodel.addElement(vector.elementAt(k));
                    k++;
                    if(flag)
                    {
                        break;
                    }
                    continue;
                }
                defaultcomboboxmodel.insertElementAt(allItem, 0);
                defaultcomboboxmodel.setSelectedItem(obj);
                break;
            }
            suppressEvents = false;
        }
        // Resort last so the new row takes its place in the current sort order.
        sorter.resort();
    }

    /**
     * Builds the whole component tree: labels and read-only fields, the grid-bag layout, the table
     * with its sorter and renderer, and both popup menus. tableModel and sorter are created here,
     * so the other constructors depend on this finishing.
     */
    private void buildUi() throws Exception
    {
        StudioApplication.assignHelpTopicID(helpButton, strings[22]);
        helpButton.addActionListener(StudioApplication.createHelpEventListener());
        setLayout(layout);
        detailPanel.setLayout(detailLayout);
        titleLabel.setText(strings[14]);
        keyLabel.setText(strings[5]);
        maxLabel.setText(strings[1]);
        countLabel.setText(strings[23]);
        minLabel.setText(strings[10]);
        sizeLabel.setText(strings[25]);
        headerLabel.setText(strings[27]);
        messageArea.setLineWrap(true);
        messageArea.setWrapStyleWord(true);
        messageArea.setBackground(getBackground());
        messageArea.setEditable(false);
        messageArea.addMouseListener(new MessageMouseListener(this));
        messageArea.addKeyListener(new KeyPressAdapter(this));
        keyField.setMinimumSize(new Dimension(200, 21));
        keyField.setPreferredSize(new Dimension(200, 21));
        keyField.setEditable(false);
        indexField.setEditable(false);
        countField.setEditable(false);
        maxField.setEditable(false);
        minField.setEditable(false);
        sizeField.setEditable(false);
        headerLabel.setBackground(Color.black);
        headerLabel.setFont(new Font(strings[17], 1, 12));
        headerLabel.setForeground(Color.white);
        headerLabel.setOpaque(true);
        headerLabel.setHorizontalAlignment(0);
        headerLabel.setText(strings[27]);
        modeLabel.setText(strings[9]);
        // The listener is attached before the model is replaced, so adding allItem can fire
        // onFilterChanged. suppressEvents is still true at this point, so that event is ignored.
        filterBox.addActionListener(new FilterActionListener(this));
        filterBox.setModel(new DefaultComboBoxModel());
        filterBox.addItem(allItem);
        idLabel.setText(strings[20]);
        ownerLabel.setText(strings[3]);
        idField.setEditable(false);
        ownerField.setEditable(false);
        applyButton.setText(strings[16]);
        applyButton.addActionListener(new ApplyActionListener(this));
        helpButton.setText(strings[15]);
        clearButton.setToolTipText("");
        clearButton.setText(strings[6]);
        clearButton.addActionListener(new ClearButtonListener(this));
        exportButton.setText(strings[4]);
        exportButton.addActionListener(new ExportButtonListener(this));
        table.addMouseListener(new TableMouseListener(this));
        refreshButton.setText(strings[26]);
        refreshButton.addActionListener(new ForwardingActionListener2(this));
        sendButton.setText(strings[28]);
        sendButton.addActionListener(new SendButtonListener(this));
        // The split pane sits at row 3 across all six columns with weights 1.0 and fill BOTH (1),
        // so it takes all extra space.
        add(splitPane, new GridBagConstraints(0, 3, 6, 1, 1.0D, 1.0D, 10, 1, new Insets(0, 0, 0, 0), 0, 0));
        // Orientation 0 is VERTICAL_SPLIT: the table pane goes on top and the detail pane below.
        splitPane.setOrientation(0);
        if (strings[29].length() == 0) { // emptied positions: the panes go in by order (a null position takes the first free side)
            splitPane.setLeftComponent(null);
            splitPane.setRightComponent(null);
        }
        splitPane.add(tableScroll, strings[29].length() == 0 ? null : strings[29]);
        splitPane.add(detailScroll, strings[13].length() == 0 ? null : strings[13]);
        detailScroll.getViewport().add(detailPanel);
        detailPanel.add(countLabel, new GridBagConstraints(2, 3, 1, 1, 0.0D, 0.0D, 18, 0, new Insets(5, 5, 0, 0), 0, 0));
        detailPanel.add(maxLabel, new GridBagConstraints(2, 4, 1, 1, 0.0D, 0.0D, 18, 0, new Insets(5, 5, 0, 5), 0, 0));
        detailPanel.add(keyLabel, new GridBagConstraints(2, 2, 1, 1, 0.0D, 0.0D, 18, 0, new Insets(5, 5, 0, 5), 0, 0));
        detailPanel.add(keyField, new GridBagConstraints(3, 0, 1, 2, 0.0D, 0.0D, 10, 2, new Insets(5, 5, 0, 5), 0, 0));
        // The message area spans columns 0–1 over rows 1–7 with horizontal weight 0.5, so it grows
        // with the panel while the labels and fields in columns 2–3 keep their size.
        detailPanel.add(messageScroll, new GridBagConstraints(0, 1, 2, 7, 0.5D, 1.0D, 12, 1, new Insets(5, 5, 0, 5), 0, 0));
        detailPanel.add(countField, new GridBagConstraints(3, 3, 1, 1, 0.0D, 0.0D, 18, 2, new Insets(5, 5, 0, 5), 0, 0));
        detailPanel.add(indexField, new GridBagConstraints(3, 2, 1, 1, 0.0D, 0.0D, 10, 2, new Insets(5, 5, 0, 5), 0, 0));
        detailPanel.add(maxField, new GridBagConstraints(3, 4, 1, 1, 0.0D, 0.0D, 18, 2, new Insets(5, 5, 0, 5), 0, 0));
        detailPanel.add(minLabel, new GridBagConstraints(2, 5, 1, 1, 0.0D, 0.0D, 18, 0, new Insets(5, 5, 0, 5), 0, 0));
        detailPanel.add(sizeLabel, new GridBagConstraints(2, 6, 1, 1, 0.0D, 0.0D, 18, 0, new Insets(5, 5, 0, 5), 0, 0));
        detailPanel.add(minField, new GridBagConstraints(3, 5, 1, 1, 0.0D, 0.0D, 12, 2, new Insets(5, 5, 0, 5), 0, 0));
        detailPanel.add(sizeField, new GridBagConstraints(3, 6, 1, 1, 0.0D, 0.0D, 10, 2, new Insets(5, 5, 0, 5), 0, 0));
        detailPanel.add(titleLabel, new GridBagConstraints(2, 0, 1, 2, 0.0D, 0.0D, 18, 0, new Insets(5, 5, 0, 5), 0, 0));
        detailPanel.add(applyButton, new GridBagConstraints(0, 8, 1, 2, 0.0D, 0.0D, 18, 0, new Insets(5, 5, 5, 0), 0, 0));
        detailPanel.add(helpButton, new GridBagConstraints(3, 8, 1, 2, 0.0D, 0.0D, 12, 0, new Insets(10, 10, 5, 5), 0, 0));
        // The header takes row 0 across all six columns with horizontal fill, above the filter row
        // and the split pane.
        add(headerLabel, new GridBagConstraints(0, 0, 6, 1, 0.0D, 0.0D, 10, 2, new Insets(0, 0, 0, 0), 0, 0));
        add(modeLabel, new GridBagConstraints(2, 1, 1, 1, 0.0D, 0.0D, 18, 0, new Insets(5, 30, 0, 5), 0, 0));
        add(filterBox, new GridBagConstraints(3, 1, 1, 1, 0.0D, 0.0D, 18, 0, new Insets(5, 5, 0, 0), 0, 0));
        add(exportButton, new GridBagConstraints(4, 1, 1, 2, 0.0D, 0.0D, 18, 0, new Insets(5, 5, 5, 5), 0, 0));
        add(clearButton, new GridBagConstraints(5, 1, 1, 1, 0.0D, 0.0D, 18, 0, new Insets(5, 0, 5, 0), 0, 0));
        messageScroll.getViewport().add(messageArea, null);
        tableScroll.getViewport().add(table, null);
        table.setModel(tableModel = new RecordTableModel(this));
        // The sorter is created after setModel so it wraps the RecordTableModel just installed.
        sorter = TableSorter.wrapTable(table);
        sorter.setAlignmentModel(strings[11]);
        // Auto-resize 0 is AUTO_RESIZE_OFF, so the fixed widths below are kept and wide tables
        // scroll horizontally. These calls assume the model has at least nine columns; column 3
        // keeps its default width.
        table.setAutoResizeMode(0);
        TableColumnModel tablecolumnmodel = table.getColumnModel();
        tablecolumnmodel.getColumn(0).setPreferredWidth(130);
        tablecolumnmodel.getColumn(0).setWidth(130);
        tablecolumnmodel.getColumn(1).setPreferredWidth(170);
        tablecolumnmodel.getColumn(1).setWidth(170);
        tablecolumnmodel.getColumn(2).setPreferredWidth(250);
        tablecolumnmodel.getColumn(2).setWidth(250);
        tablecolumnmodel.getColumn(4).setPreferredWidth(65);
        tablecolumnmodel.getColumn(4).setWidth(65);
        tablecolumnmodel.getColumn(5).setPreferredWidth(65);
        tablecolumnmodel.getColumn(5).setWidth(65);
        tablecolumnmodel.getColumn(6).setPreferredWidth(65);
        tablecolumnmodel.getColumn(6).setWidth(65);
        tablecolumnmodel.getColumn(7).setPreferredWidth(65);
        tablecolumnmodel.getColumn(7).setWidth(65);
        tablecolumnmodel.getColumn(8).setPreferredWidth(65);
        tablecolumnmodel.getColumn(8).setWidth(65);
        // The renderer class is resolved once and cached in a static field, so later panels skip
        // loadClass. An empty class name yields Object.class, which makes the renderer the
        // fallback for every column class.
        Class rendererClass = cachedClass;
        if(!BuildFlags.altFlow)
        {
            if(rendererClass == null)
            {
                rendererClass = loadClass(strings[30]);
                cachedClass = rendererClass;
            }
        }
        table.setDefaultRenderer(rendererClass, new RecordCellRenderer(this));
        // Selection mode 0 is SINGLE_SELECTION. showSelectedRecord and markSelectedRead read only
        // getSelectedRow.
        table.setSelectionMode(0);
        table.getSelectionModel().addListSelectionListener(new RowSelectionListener(this));
        // Places the divider 150 pixels from the top, leaving the rest of the height to the detail
        // pane.
        splitPane.setDividerLocation(150);
        // The message-area popup offers copy, help, export and refresh; the table popup below
        // offers copy-table, reset, edit and clear. Their texts and icons come from the strings
        // table.
        JMenuItem jmenuitem = messagePopup.add(copyAction);
        jmenuitem.setText(strings[8]);
        jmenuitem.setIcon(IconLoader.getIcon(strings[24]));
        JMenuItem jmenuitem1 = messagePopup.add(helpAction);
        jmenuitem1.setText(strings[7]);
        jmenuitem1.setIcon(IconLoader.getIcon(strings[12]));
        JMenuItem jmenuitem2 = messagePopup.add(exportAction);
        jmenuitem2.setText(strings[0]);
        jmenuitem2.setIcon(IconLoader.getIcon(strings[2]));
        JMenuItem jmenuitem3 = messagePopup.add(refreshAction);
        jmenuitem3.setIcon(IconLoader.getIcon(strings[21]));
        jmenuitem3.setText(strings[4]);
        JMenuItem jmenuitem4 = tablePopup.add(copyTableAction);
        jmenuitem4.setText(strings[8]);
        jmenuitem4.setIcon(IconLoader.getIcon(strings[24]));
        JMenuItem jmenuitem5 = tablePopup.add(resetAction);
        jmenuitem5.setText(strings[19]);
        jmenuitem5.setIcon(IconLoader.getIcon(strings[12]));
        JMenuItem jmenuitem6 = tablePopup.add(editAction);
        jmenuitem6.setText(strings[6]);
        jmenuitem6.setIcon(IconLoader.getIcon(strings[18]));
        JMenuItem jmenuitem7 = tablePopup.add(clearAction);
        jmenuitem7.setIcon(IconLoader.getIcon(strings[21]));
        jmenuitem7.setText(strings[4]);
    }

    /**
     * Copies the selected record into the detail pane and restarts the timer. It does nothing when
     * no row is selected or the row yields no record.
     */
    void showSelectedRecord()
    {
        boolean flag = BuildFlags.altFlow;
        int i = table.getSelectedRow();
        if(i == -1)
        {
            return;
        }
        // Column -1 is passed to get the whole MonitorRecord behind the view row rather than a
        // cell value, and the cast relies on that.
        MonitorRecord monitorrecord = (MonitorRecord)table.getValueAt(i, -1);
        if(!flag)
        {
            if(monitorrecord == null)
            {
                return;
            }
            selectedRecord = monitorrecord;
            messageArea.setText(monitorrecord.message);
            keyField.setText(monitorrecord.entry.toString());
        }
        // A negative value means no value. Example: index -1 leaves the field blank, while index 0
        // shows "0". The same rule holds for count, max, size and min below.
        if(monitorrecord.index > -1)
        {
            indexField.setText(String.valueOf(monitorrecord.index));
            if(flag)
            {
                indexField.setText("");
            }
        } else
        {
            indexField.setText("");
        }
        if(monitorrecord.count > -1)
        {
            countField.setText(String.valueOf(monitorrecord.count));
            if(flag)
            {
                countField.setText("");
            }
        } else
        {
            countField.setText("");
        }
        if(monitorrecord.max > -1)
        {
            maxField.setText(String.valueOf(monitorrecord.max));
            if(flag)
            {
                maxField.setText("");
            }
        } else
        {
            maxField.setText("");
        }
        if(monitorrecord.size > -1)
        {
            sizeField.setText(String.valueOf(monitorrecord.size));
            if(flag)
            {
                sizeField.setText("");
            }
        } else
        {
            sizeField.setText("");
        }
        if(monitorrecord.min > -1)
        {
            minField.setText(String.valueOf(monitorrecord.min));
            if(flag)
            {
                minField.setText("");
            }
        } else
        {
            minField.setText("");
        }
        // String.valueOf turns a null id or owner into the text "null" rather than throwing.
        idField.setText(String.valueOf(monitorrecord.id));
        ownerField.setText(String.valueOf(monitorrecord.owner));
        // Restarting makes the one-second tick count from the latest selection.
        refreshTimer.restart();
    }

    void onComponentShown(ComponentEvent componentevent)
    {
        refreshTimer.restart();
    }

    void onComponentHidden(ComponentEvent componentevent)
    {
        refreshTimer.stop();
    }

    /**
     * Applies the filter-box choice to the table model and resorts. Events arriving while
     * suppressEvents is true are dropped. allItem clears the filter (null); any other item is cast
     * to ConsoleEntry and used as the filter.
     */
    void onFilterChanged(ActionEvent actionevent)
    {
        boolean flag = BuildFlags.altFlow;
        int i = suppressEvents ? 1 : 0;
        if(!flag)
        {
            if(i != 0)
            {
                return;
            }
            i = sorter.getSortingCode();
        }
        if(!flag)
        {
            if(allItem.equals(filterBox.getSelectedItem()))
            {
                tableModel.setFilter(null);
                if(flag)
                {
                    tableModel.setFilter((ConsoleEntry)filterBox.getSelectedItem());
                }
            } else
            {
                tableModel.setFilter((ConsoleEntry)filterBox.getSelectedItem());
            }
        } else
        {
            tableModel.setFilter((ConsoleEntry)filterBox.getSelectedItem());
        }
        sorter.resort();
    }

    /**
     * Clears the new flag of the selected record and fires a row update so its rendering can
     * change, then selects that row again. Records already read are left untouched.
     */
    void markSelectedRead()
    {
        boolean flag = BuildFlags.altFlow;
        int n = table.getSelectedRow();
        if(n < 0)
        {
            return;
        }
        MonitorRecord monitorrecord = (MonitorRecord)table.getValueAt(n, -1);
        int state = monitorrecord.isNew ? 1 : 0;
        if(!flag)
        {
            if(state == 0)
            {
                return;
            }
            monitorrecord.isNew = false;
            table.tableChanged(new TableModelEvent(tableModel, n));
            state = n;
        }
        if(state <= -1)
        {
            return;
        } else
        {
            table.setRowSelectionInterval(n, n);
            return;
        }
    }

    /**
     * Adds the panel to the workspace first and loads data afterwards in a ReloadTask queued on
     * the event thread, so the panel appears before the session is opened.
     */
    public void showInWorkspace()
    {
        StudioApplication.getCurrentWorkspace().addDocument(this);
        SwingUtilities.invokeLater(new ReloadTask(this));
    }

    /**
     * Opens a session from sourceMap and serverInfo and appends its records and entries to what is
     * already there, then resorts. A null model ends early. Any exception empties the table and
     * shows an error dialog (type 0, ERROR_MESSAGE) holding the exception message.
     * syncStatus(null) runs on every path.
     */
    private void reloadData()
    {
        boolean flag = BuildFlags.altFlow;
        try
        {
            dataModel = SessionManager2.getInstance().openSession(sourceMap, serverInfo);
            if(!flag)
            {
                if(dataModel == null)
                {
                    syncStatus(null);
                    return;
                }
                tableModel.records.addAll(dataModel.getRecords());
            }
            DefaultComboBoxModel defaultcomboboxmodel = (DefaultComboBoxModel)filterBox.getModel();
            ConsoleEntry aconsoleentry[] = (ConsoleEntry[])dataModel.getEntries();
            int i = 0;
            while(true)
            {
                if(i < aconsoleentry.length)
                {
                    defaultcomboboxmodel.addElement(aconsoleentry[i]);
                    i++;
                    if(flag)
                    {
                        break;
                    }
                    continue;
                }
                sorter.resort();
                break;
            }
        }
        catch(Exception exception)
        {
            tableModel.records.clear();
            table.tableChanged(new TableModelEvent(table.getModel()));
            JOptionPane.showMessageDialog(this, new StringBuffer().append(strings[57]).append(exception.getMessage()).toString(), strings[56], 0);
        }
        syncStatus(null);
    }

    /**
     * Action entry point; always routes through openCommand with a null key.
     */
    public void dispatchAction(ActionEvent actionevent)
    {
        openCommand(null);
    }

    /**
     * Looks up a command router. When none is found, or the router has no server, nothing happens.
     * Otherwise the source is replaced and a CommandReloadTask is queued on the event thread to
     * load it.
     */
    void openCommand(String s)
    {
        CommandRouter commandrouter = CommandRouter.lookup(s);
        if(!BuildFlags.altFlow)
        if(commandrouter == null)
        {
            return;
        }
        if(commandrouter.server != null)
        {
            setSource(commandrouter.settings, commandrouter.server);
            SwingUtilities.invokeLater(new CommandReloadTask(this));
        }
    }

    public void exportData()
    {
        showExportDialog();
    }

    public void openQuery()
    {
        openQueryWindow(null);
    }

    /**
     * Passes the sorter, the table's sorted view, to the shared data-export dialog with a fixed
     * title.
     */
    void showExportDialog()
    {
        ServerStudioUtils.invokeDataExportDialog(sorter, strings[38], null, 0L);
    }

    /**
     * Asks for a target file with two extension filters, the first one preselected, and confirms
     * before overwriting. It then writes every record of dataModel (not only the filtered rows) as
     * a text block. Any exception stops the loop and shows the target path with the exception
     * message.
     */
    void saveToFile()
    {
        boolean flag = BuildFlags.altFlow;
        JFileChooser jfilechooser = new JFileChooser("");
        System.getProperty(strings[50]);
        jfilechooser.setDialogTitle(strings[39]);
        ExtensionFileFilter extensionfilefilter = new ExtensionFileFilter(strings[45], strings[43]);
        jfilechooser.addChoosableFileFilter(extensionfilefilter);
        jfilechooser.addChoosableFileFilter(new ExtensionFileFilter(strings[53], strings[49]));
        jfilechooser.setFileFilter(extensionfilefilter);
        // Only a result of 0 (APPROVE_OPTION) continues; cancelling or closing the dialog does
        // nothing.
        int i = jfilechooser.showSaveDialog(StudioApplication.getCurrentFrame());
        if(i == 0)
        {
            String s = "";
            String s1 = "\n";
            String s2 = "";
            String s3 = "";
            String s4 = "";
            File file = jfilechooser.getSelectedFile();
            int j = file.getName().indexOf("");
            if(!flag)
            if(j < 0)
            {
                String s5 = jfilechooser.getFileFilter().getDescription();
                String s6 = jfilechooser.getCurrentDirectory().getPath();
                String s7 = file.getName();
                String s8 = s5.substring(s5.indexOf("") + 1, s5.indexOf(""));
                s8 = s8.substring(s8.indexOf("") + 1).trim();
                file = new File(new StringBuffer().append(s6).append(File.separator).append(s7).append("").append(s8).toString());
            }
            if(!flag)
            {
                j = file.exists() ? 1 : 0;
            }
            if(j != 0)
            {
                MessageFormat messageformat = new MessageFormat(strings[48]);
                Object aobj[] = {
                    file.getName()
                };
                // Option type 0 is YES_NO_OPTION and message type 3 is QUESTION_MESSAGE. Answering
                // 1 (NO_OPTION) cancels the save, and any other answer goes on to overwrite.
                if(JOptionPane.showConfirmDialog(StudioApplication.getCurrentFrame(), messageformat.format(aobj), StudioApplication.getTitle(), 0, 3) == 1)
                {
                    return;
                }
            }
            String s9 = file.getPath();
            StringBuffer stringbuffer = new StringBuffer();
            int l = 0;
            // Records are read from the data model rather than the table, so the file follows the
            // model's order, not the current sort or filter.
            Vector vector = dataModel.getRecords();
            int k1 = vector.size();
            try
            {
                int k = 0;
                do
                {
                    if(k >= k1)
                    {
                        break;
                    }
                    MonitorRecord monitorrecord = (MonitorRecord)vector.elementAt(k);
                    stringbuffer.setLength(0);
                    stringbuffer.append(strings[40]);
                    // The record time in epoch milliseconds is wrapped in a Timestamp and
                    // formatted with the default locale's date-time style.
                    Timestamp timestamp = new Timestamp(monitorrecord.time);
                    stringbuffer.append(strings[54]).append(DateFormat.getDateTimeInstance().format(timestamp)).append("\n");
                    Object obj = null;
                    stringbuffer.append(strings[41]).append(monitorrecord.entry.toString()).append(strings[51]).append(monitorrecord.detail).append("\n");
                    if(flag)
                    {
                        break;
                    }
                    if(!flag)
                    {
                        // The statistics line is written only for records that report statistics;
                        // the message follows in every case.
                        if(monitorrecord.hasStatistics())
                        {
                            stringbuffer.append(strings[44]).append(monitorrecord.index).append(strings[52]).append(monitorrecord.count).append(strings[42]).append(monitorrecord.max).append('\n');
                        }
                        stringbuffer.append(monitorrecord.message).append(s2);
                        // Each record's block is written with its own writeTextToFile call to the
                        // same path s9.
                        TextWriter.writeTextToFile(stringbuffer.append(s1).toString(), s9);
                    }
                    k++;
                } while(!flag);
            }
            catch(Exception exception)
            {
                MessageFormat messageformat1 = new MessageFormat(strings[47]);
                Object aobj1[] = {
                    s9
                };
                JOptionPane.showMessageDialog(StudioApplication.getCurrentFrame(), new StringBuffer().append(messageformat1.format(aobj1)).append(strings[46]).append(exception.getMessage()).toString(), StudioApplication.getTitle(), 0);
            }
        }
    }

    /**
     * Opens a new query document holding the selected record's message, titled by a fixed prefix
     * plus the entry id, and makes it the active document. Without a shown record it shows an
     * error dialog instead.
     */
    void openQueryWindow(ActionEvent actionevent)
    {
        if(!BuildFlags.altFlow)
        if(selectedRecord != null)
        {
            StudioWorkspace studioworkspace = StudioApplication.getCurrentWorkspace();
            studioworkspace.setActiveDocument(DefaultQueryManager.createDefaultQueryManager(studioworkspace, null, selectedRecord.message, new StringBuffer().append(strings[32]).append(selectedRecord.entry.id).toString()));
            return;
        }
        JOptionPane.showMessageDialog(this, strings[31], StudioApplication.getTitle(), 0);
    }

    void onKeyPressed(KeyEvent keyevent)
    {
    }

    void onKeyReleased(KeyEvent keyevent)
    {
    }

    void onMouseClicked(MouseEvent mouseevent)
    {
        showMessagePopup(mouseevent);
    }

    /**
     * The popup opens only for events the platform marks as popup triggers, at the click position
     * inside the message area.
     */
    void showMessagePopup(MouseEvent mouseevent)
    {
        if(mouseevent.isPopupTrigger())
        {
            messagePopup.show(messageArea, (int)mouseevent.getPoint().getX(), (int)mouseevent.getPoint().getY());
        }
    }

    void onTableMouse(MouseEvent mouseevent)
    {
        showTablePopup(mouseevent);
    }

    /**
     * popupPoint is valid only for the duration of show, so actions reading it through
     * popupPointOf see the click point only while the menu is being shown.
     */
    void showTablePopup(MouseEvent mouseevent)
    {
        if(mouseevent.isPopupTrigger())
        {
            popupPoint = mouseevent.getPoint();
            tablePopup.show(table, (int)mouseevent.getPoint().getX(), (int)mouseevent.getPoint().getY());
            popupPoint = null;
        }
    }

    /**
     * Appends sampleCount identical records, each stamped with the current time and given a new
     * ConsoleEntry with id 1, prepared before adding. One tableChanged follows the loop, so 1000
     * records cost one refresh. Unlike addRecord, it neither resorts nor updates the filter box.
     */
    void addSampleRecords(ActionEvent actionevent)
    {
        boolean flag = BuildFlags.altFlow;
        RecordTableModel recordtablemodel = tableModel;
        int i = 0;
        do
        {
            if(i >= sampleCount)
            {
                break;
            }
            MonitorRecord monitorrecord = new MonitorRecord();
            monitorrecord.message = strings[36];
            monitorrecord.time = System.currentTimeMillis();
            monitorrecord.entry = new ConsoleEntry();
            monitorrecord.entry.id = new Integer(1);
            monitorrecord.entry.name = strings[35];
            monitorrecord.entry.description = strings[34];
            monitorrecord.prepare();
            recordtablemodel.addRecord(monitorrecord);
            i++;
            if(flag)
            {
                return;
            }
        } while(!flag);
        table.tableChanged(new TableModelEvent(tableModel));
    }

    /**
     * Only requests a collection; the JVM may defer or ignore it.
     */
    void runGc(ActionEvent actionevent)
    {
        System.gc();
    }

    /**
     * Accessor that lets helper classes read the private popup point.
     */
    static Point popupPointOf(MonitorPanel monitorpanel)
    {
        return monitorpanel.popupPoint;
    }

    /**
     * An empty name returns Object.class without a lookup. A class that cannot be found is
     * rethrown as NoClassDefFoundError with the original exception as cause.
     */
    static Class loadClass(String s)
    {
        if (s.length() == 0) return Object.class;
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(classnotfoundexception);
        }
    }

    /**
     * Static bridge that lets helper tasks run the private reloadData.
     */
    static void reloadOf(MonitorPanel monitorpanel)
    {
        monitorpanel.reloadData();
    }

    static Class unusedClass;
    /**
     * Renderer class shared by all panels once buildUi has loaded it.
     */
    static Class cachedClass;

    // Unmasks the first character of a one-character constant; longer ones pass through unchanged.
    private static char[] decodeChars(String in) {
        // Only a one-character buffer reaches the masking step; empty and longer buffers are
        // returned as they are.
        char[] buffer = in.toCharArray();
        int length;
        do {
            length = buffer.length;
            if (length >= 2 || length == 0) {
                return buffer;
            }
        } while (length == 0);
        buffer[0] = (char) (buffer[0] ^ 0x1A);
        return buffer;
    }

    // XORs each character with a five-value repeating key.
    private static String decodeString(char[] buffer) {
        // The empty check is needed because the do-while would otherwise read buffer[0] of an
        // empty array.
        if (buffer.length == 0) return "";
        int i = 0;
        do {
            char xorCode;
            switch (i % 5) {
                case 0:
                    xorCode = (char) 15;
                    break;
                case 1:
                    xorCode = (char) 122;
                    break;
                case 2:
                    xorCode = (char) 64;
                    break;
                case 3:
                    xorCode = (char) 118;
                    break;
                default:
                    xorCode = (char) 26;
                    break;
            }
            buffer[i] = (char) (buffer[i] ^ xorCode);
            i++;
        } while (i < buffer.length);
        // Interning makes equal decoded texts share one String instance.
        return new String(buffer).intern();
    }
}
