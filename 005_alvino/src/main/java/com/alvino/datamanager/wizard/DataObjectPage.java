/*
 * Lets the user attach a database object, or a new script typed into an editor, to each row of the
 * wizard's task table, either as the row's origin or, on the target page, as its target.
 * valueChanged follows the table's row selection: it first writes the controls into the row shown
 * so far through applyChanges, then loads the new row's origin or target through setSelectedRef
 * and selectObject, which fill the profile, database, type and name controls. Choosing a profile
 * connects through ConnectionManager and replaces session and accessor. Choosing a database
 * switches the accessor and, on the target page of a type 3 wizard, can retarget every row through
 * loadObjects. session, accessor, selectedObject, currentRow and lastSearchText are shared by most
 * methods, and setWizard must be called before the page is shown because most methods use the
 * wizard without a null check.
 */
package com.alvino.datamanager.wizard;

import com.alvino.common.Folders;
import com.alvino.dataeditor.InformixDataEditorModule;
import com.alvino.datamanager.DataManagerTask;
import com.alvino.datamanager.FileRecord;
import com.alvino.datamanager.NewObject;
import com.alvino.datamanager.RowProperties;
import com.alvino.ifxstudio.GUIDefaults;
import com.alvino.ifxstudio.api.config.ConfigurationManager;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.api.db.ProfileManager;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.explorer.StudioNodeFilter;
import com.alvino.ifxstudio.api.text.TextEditor;
import com.alvino.ifxstudio.api.workspace.ObjectSelectorOption;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.informix.InformixObjectFactory;
import com.alvino.ifxstudio.informix.InformixSession;
import com.alvino.ifxstudio.util.ExtensionFileFilter;
import com.alvino.ifxstudio.util.GrayOutTextField;
import com.alvino.ifxstudio.util.InformixStudioNodeFilter;
import com.alvino.ifxstudio.util.JFileChooserExt;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.ifxstudio.util.WizardPage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Acts as its own ListSelectionListener: valueChanged reads the wizard table's selected row, so
 * the page follows that table's selection, and notifyBeforeDisplay also calls it directly with a
 * null event.
 */
public class DataObjectPage
    extends JPanel implements WizardPage, ListSelectionListener {
    /**
     * Set while valueChanged runs, so selection events raised by its own applyChanges and
     * setSelectedRef calls return at once instead of nesting.
     */
    boolean modeGuard = false;
    /**
     * Three slots filled by loadObjectOptions for object types 1, 4 and 12, in that order;
     * selectObject and syncRowSelection pick a slot by type, so the order must stay as built.
     */
    ObjectSelectorOption[] selectorOptions = new ObjectSelectorOption[3];
    private static final String emptyValue = "";
    private static final String emptyHint = "";
    /**
     * Host set through setWizard. Most methods dereference it without a check, so it must be set
     * before the page is shown or a row is selected; the constructor path reaches it only behind a
     * null session check.
     */
    protected WizardHost wizard;
    /** The reference the user has selected. */
    FileRecord selectedRef;
    /** The database object the user has selected. */
    DatabaseObject selectedObject;
    /**
     * Connection and accessor the page works through. Both are null when nothing usable is
     * selected, and applyChanges returns without storing anything while either is null.
     */
    DatabaseSession session;
    DatabaseAccessor accessor;
    FileRecord currentRef;
    /**
     * Row whose values the page shows and edits. valueChanged sets it and allowToGoBack clears it;
     * while it is null, selectObject only records the object and applyChanges does nothing.
     */
    DataManagerTask currentRow = null;
    /**
     * Page role: 1 shows and edits each row's target, any other value the origin; 2 also shows the
     * create/existing radio buttons and hides the verify button.
     */
    int pageMode;
    int defaultWidth = 86;
    JLabel profileLabel = new JLabel();
    JComboBox profileCombo = new JComboBox();
    JLabel databaseLabel = new JLabel();
    JComboBox databaseCombo = new JComboBox();
    /** Type of object to select. */
    JLabel typeLabel = new JLabel();
    JComboBox objectCombo = new JComboBox();
    JButton verifyButton = new JButton();
    JButton dropButton = new JButton();
    JButton browseButton = new JButton();
    /**
     * Name last taken from a search or a selection. resolveObjectByName compares the typed name
     * with it to decide whether selectedObject can be kept without searching.
     */
    String lastSearchText = "";
    /** Label shown above the list of objects to pick from. */
    JLabel nameLabel = new JLabel();
    /**
     * Holds nameLabel and the scrolling objectList. It is not added to the page; showNodePicker
     * shows it as the body of its dialog.
     */
    JPanel searchPanel = new JPanel();
    /**
     * Type combo, object name field and browse, verify and drop buttons used to choose an existing
     * object; updatePanelVisibility shows it instead of bottomPanel.
     */
    JPanel filterPanel = new JPanel();
    JList objectList = new JList();
    JScrollPane listScroll = new JScrollPane();
    JRadioButton createRadio = new JRadioButton();
    JRadioButton existingRadio = new JRadioButton();
    public JButton selectButton = new JButton();
    public JButton hintButton = new JButton();
    ButtonGroup radioGroup = new ButtonGroup();
    GridBagConstraints constraints;
    GridBagLayout panelLayout = new GridBagLayout();
    /** The main panel. */
    JPanel mainPanel = new JPanel();
    /** The summary label. */
    protected JLabel summaryLabel = new JLabel();
    GridBagLayout mainPanelLayout = new GridBagLayout();
    BorderLayout borderLayout = new BorderLayout();
    JPanel radioPanel = new JPanel();
    GridBagLayout filterLayout = new GridBagLayout();
    Border raisedBorder = ServerStudioUtils.createRaisedBevelBorder();
    Border loweredBorder = ServerStudioUtils.createLoweredBevelBorder();
    JLabel stretchLabel = new JLabel();
    /**
     * Script area (label, editor, add and remove buttons) shown instead of filterPanel when a new
     * object is being created.
     */
    JPanel bottomPanel = new JPanel();
    JLabel listLabel = new JLabel();
    GridBagLayout bottomLayout = new GridBagLayout();
    JButton addButton = new JButton();
    JButton removeButton = new JButton();
    JPanel databaseNamePanel = new JPanel();
    /**
     * Editor for a new object's script text. applyChanges stores this text in the row, prepareSql
     * prepares it, and selectObject refills it from the row's stored text.
     */
    TextEditor scriptEditor = ConfigurationManager.createTextEditor(
        decodeText(""));
    JComponent scriptScroll = ConfigurationManager.makeScrollableEditor(
        scriptEditor);
    GridBagLayout radioLayout = new GridBagLayout();
    GridBagLayout searchLayout = new GridBagLayout();
    JLabel databaseNameLabel = new JLabel();
    GrayOutTextField nameField = new GrayOutTextField();
    JLabel objectNameLabel = new JLabel();
    JTextField nameInput = new JTextField();
    JButton filterButton = new JButton();

    /**
     * Builds the controls and sets their first enabled state; a failure is printed and leaves a
     * partly built page. No wizard is set yet, which these steps tolerate because session is still
     * null.
     */
    public DataObjectPage(int pageMode) {
        this.pageMode = pageMode;
        try {
            buildLayout();
            updateEnabledState();
        }

        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads the given object into the controls for the current row: its session and accessor,
     * profile, database, type option and name, or the script editor when it is a new object.
     */
    public void selectObject(DatabaseObject object) {
        selectedObject = object;

        // Without a current row there is nothing to show the object against, so only
        // selectedObject is recorded.
        if (currentRow == null) {
            return;
        }

        DataManagerTask row = currentRow;

        if (object != null) {
            // An object whose accessor the wizard refuses is treated like no object: the
            // connection is dropped, the combos are emptied and the editor shows the row's stored
            // text.
            if (!wizard.canUseAccessor(object.getAccessor())) {
                this.session = null;
                this.accessor = null;
                databaseCombo.removeAllItems();
                profileCombo.setSelectedItem(decodeText(""));
                objectCombo.removeAllItems();

                if (row != null) {
                    scriptEditor.setText(
                        row.getProperties().getProperty(
                            RowProperties.TEXT_KEY));
                }

                else {
                    scriptEditor.setText("");
                }

                updateEnabledState();

                return;
            }

            // Adopting the object's own session and accessor before loading the lists makes the
            // database list and the type options come from that connection.
            session = object.getAccessor().getSession();

            accessor = object.getAccessor();

            loadDatabases();

            // With session already set, the profile listener sees the session's own profile name
            // here and so does not reconnect.
            profileCombo.setSelectedItem(profileNameOf(session));

            String dbName = object.getDatabase();

            databaseCombo.setSelectedItem(dbName);

            loadObjectOptions();

            // Picks the first option, built for type 1, so browseNodesForSelection has an option
            // to read from.
            objectCombo.setSelectedIndex(0);

            // browseNodesForSelection fills the name field and ends by clearing selectedObject,
            // which is why the object is assigned again right after.
            browseNodesForSelection(null);

            selectedObject = object;

            accessor = object.getAccessor();

            // A new script object is edited as text.
            boolean isNewObject = object instanceof NewObject;

            // A new object switches to the create radio and the script editor, showing the text
            // already stored in the row.
            if (isNewObject) {
                createRadio.setSelected(true);

                if (row != null) {
                    scriptEditor.setText(
                        row.getProperties().getProperty(
                            RowProperties.TEXT_KEY));
                }

                else {
                    scriptEditor.setText("");
                }

                updatePanelVisibility();
                updateEnabledState();
            }

            else {
                ObjectSelectorOption option;

                // Maps the object type to a selector slot: type 1 to slot 0, type 4 to slot 1, any
                // other type to slot 2. For example, a type 12 object lands in slot 2.
                if (object.getType() == 1) {
                    option = selectorOptions[0];
                }

                else if (object.getType() == 4) {
                    option = selectorOptions[1];
                }

                else {
                    option = selectorOptions[2];
                }

                // Select the list item.
                objectCombo.setSelectedItem(option);
                // Setting selectedObject first makes browseNodesForSelection write this object's
                // name into the name field; the second assignment undoes the clearing it does at
                // its end.
                this.selectedObject = object;
                browseNodesForSelection(null);
                this.selectedObject = object;
                // Select the option.
                existingRadio.setSelected(true);
                updatePanelVisibility();
                updateEnabledState();
            }
        }

        else {
            // No object: the connection is dropped, so updateEnabledState disables every control
            // that needs a session.
            session = null;
            accessor = null;
            databaseCombo.removeAllItems();
            profileCombo.setSelectedItem(decodeText(""));
            objectCombo.removeAllItems();

            if (row != null) {
                scriptEditor.setText(
                    row.getProperties().getProperty(
                        RowProperties.TEXT_KEY));
            }

            else {
                scriptEditor.setText("");
            }

            updateEnabledState();
        }
    }

    /**
     * Records the reference and loads the DatabaseObject stored under the record's value key into
     * the controls; a null reference clears them.
     */
    public void setSelectedRef(FileRecord selectedRef) {
        this.selectedRef = selectedRef;

        if (this.selectedRef != null) {
            selectObject( (DatabaseObject) selectedRef.getValue(decodeText("")));

            return;
        }

        selectObject( (DatabaseObject) null);
    }

    public Component getComponent() {
        return this;
    }

    public void setWizard(WizardHost wizard) {
        this.wizard = wizard;
    }

    /**
     * Chooses between two decoded hint texts: one for wizard type 1 and one for every other type.
     */
    public String getHintText() {
        if (wizard.wizardType == 1) {
            return decodeText("");
        }

        else {
            return decodeText("");
        }
    }

    /**
     * Stores the page's selection first; if that throws, the exception propagates and no flag is
     * set. It then marks table flags by role: mode 2 sets 1, mode 1 sets 2, and the target page of
     * a type 3 wizard also sets 32.
     */
    public void validateData()
        throws Exception {
        applyChanges();

        if (pageMode == 2) {
            wizard.table.markInvalid(1);
        }

        else if (pageMode == 1) {
            wizard.table.markInvalid(2);
        }

        if (isTargetLocked()) {
            wizard.table.markInvalid(32);
        }
    }

    /**
     * Unlike validateData, an error from applyChanges is only shown in a dialog, and completePage
     * runs anyway.
     */
    public void performAction()
        throws Exception {
        try {
            applyChanges();
        }

        catch (Exception e) {
            NarrowOptionPane.showErrorDialog(wizard.getOwnerFrame(),
                    e.getMessage());
        }

        wizard.completePage(this);
    }

    /**
     * Prepares the page each time it is shown. Back and next are disabled on the current task, the
     * controls are set for the mode, the rows' display values are refreshed, and
     * valueChanged(null) loads the table's selected row.
     */
    public void notifyBeforeDisplay() {
        if (wizard.currentTask != null) {
            wizard.currentTask.setBackEnabled(false);
            wizard.currentTask.setNextEnabled(false);
        }

        verifyButton.setVisible(pageMode != 2);

        // The filter button appears only on the target page of a type 3 wizard, the same case
        // isTargetLocked tests.
        filterButton.setVisible( (wizard.wizardType == 3) &&
                (pageMode == 1));
        createRadio.setEnabled(wizard.wizardType != 3);
        wizard.getTable().statusText.setEnabled(false);
        wizard.getTable().extraButton.setEnabled(true);
        wizard.getTable().backButton.setEnabled(true);

        // Only mode 2 offers the choice between an existing and a new object; other modes always
        // work with existing objects.
        boolean showRadios = pageMode == 2;
        existingRadio.setVisible(showRadios);
        createRadio.setVisible(showRadios);

        refreshRowSelections();
        updatePanelVisibility();
        valueChanged(null);
    }

    /** Shows information to the user about the
     current selected row. */
    protected void showRowSummary(int selectedRow) {
        // The summary starts with the one-based row position and the row count: selectedRow 2 in a
        // five-row table gives 3 and 5, placed between decoded texts.
        StringBuffer summary = new StringBuffer(decodeText("") +
                                                (selectedRow + 1) +
                                                decodeText("") +
                                                wizard.table.getRowCount() +
                                                "");

        DataManagerTask task = wizard.table.getRow(selectedRow);

        // Origin part: a DatabaseObject is appended through its toString, a File by its name only.
        if (task.getOriginRef() != null) {
            Object originValue = task.getOriginRef().
                                 getValue(decodeText(""));
            summary.append(decodeText(""));

            if (originValue instanceof DatabaseObject) {
                summary.append(originValue);
            }

            else if (originValue instanceof File) {
                summary.append( ((File) originValue).getName());
            }

            else if (originValue instanceof NewObject) {
                summary.append(decodeText(""));
            }
        }

        // A row without a target ends the summary with a fixed text and skips the target part.
        if (task.getTargetRef() == null) {
            summary.append(decodeText(""));
            summaryLabel.setText(summary.toString());
            return;
        }

        Object value = task.getTargetRef().
                       getValue(decodeText(""));
        summary.append(decodeText(""));

        if (value instanceof DatabaseObject) {
            summary.append(value);
        }

        else if (value instanceof File) {
            summary.append( ( (File) value).getName());
        }

        summaryLabel.setText(summary.toString());
    }

    /**
     * Mode 1 always uses the filter panel because its radios are hidden; other modes follow the
     * radio. The early returns skip a relayout when the wanted panel is already visible.
     */
    private void updatePanelVisibility() {
        if (pageMode == 1 || existingRadio.isSelected()) {
            if (bottomPanel.isVisible()) {
                bottomPanel.setVisible(false);
            }

            if (filterPanel.isVisible()) {
                return;
            }

            filterPanel.setVisible(true);
            filterPanel.doLayout();
            mainPanel.doLayout();
            return;
        }

        if (filterPanel.isVisible()) {
            filterPanel.setVisible(false);
        }

        if (bottomPanel.isVisible()) {
            return;
        }

        bottomPanel.setVisible(true);
        // Focus goes to the script editor so the user can type the new object's text at once.
        scriptScroll.requestFocus();
        mainPanel.doLayout();
    }

    public Object getPageProperty(String name) {
        return null;
    }

    public void setRelativePages(WizardPage[] pages) {
    }

    public ImageIcon getIcon() {
        return null;
    }

    public String[] getButtonNames() {
        return null;
    }

    public boolean shouldBeVisible(JButton button) {
        return true;
    }

    /**
     * Forgetting the current row means going back does not write this page's controls into a row:
     * applyChanges and selectObject do nothing until valueChanged picks a row again.
     */
    public void allowToGoBack()
        throws Exception {
        currentRow = null;
    }

    private void buildLayout()
        throws Exception {
        // Default field height in pixels, used for the buttons and combos sized below.
        int height = 21;

        // Use the standard Studio field height when
        // Windows large fonts are on.
        if (GUIDefaults.isWindowsLargeFont()) {
            height = GUIDefaults.getFieldHeight();
        }

        profileLabel.setText(decodeText(""));
        databaseNamePanel.setLayout(searchLayout);
        setLayout(borderLayout);
        databaseLabel.setText(decodeText(""));
        summaryLabel.setText(decodeText(""));
        mainPanel.setLayout(mainPanelLayout);
        selectButton.setMaximumSize(new Dimension(80, height));
        selectButton.setMinimumSize(new Dimension(80, height));
        selectButton.setPreferredSize(new Dimension(80, height));
        hintButton.setMaximumSize(new Dimension(80, height));
        hintButton.setMinimumSize(new Dimension(80, height));
        hintButton.setPreferredSize(new Dimension(80, height));
        filterPanel.setMinimumSize(new Dimension(20, 90));
        filterPanel.setPreferredSize(new Dimension(100, 90));
        filterPanel.setLayout(filterLayout);
        profileCombo.setMinimumSize(new Dimension(261, height));
        profileCombo.setPreferredSize(new Dimension(261, height));
        profileCombo.setBackground(UIManager.getColor(decodeText("")));
        databaseCombo.setMaximumSize(new Dimension(32767, height));
        databaseCombo.setMinimumSize(new Dimension(261, height));
        databaseCombo.setPreferredSize(new Dimension(261, height));
        databaseCombo.setBackground(UIManager.getColor(decodeText("")));
        radioPanel.setLayout(radioLayout);
        stretchLabel.setText(" ");
        listLabel.setText(decodeText(""));
        bottomPanel.setLayout(bottomLayout);
        addButton.setText(decodeText(""));
        addButton.addActionListener(new DataObjectPage_addButton_actionAdapter(this));
        removeButton.setText(decodeText(""));
        removeButton.addActionListener(new
                                       DataObjectPage_removeButton_actionAdapter(this));
        scriptScroll.setPreferredSize(new Dimension(3, 40));
        scriptScroll.setMinimumSize(new Dimension(22, 40));
        objectCombo.setMinimumSize(new Dimension(195, height));
        objectCombo.setPreferredSize(new Dimension(195, height));
        databaseNameLabel.setText(decodeText(""));
        nameField.setEditable(false);
        nameField.setMinimumSize(new Dimension(195, height));
        nameField.setPreferredSize(new Dimension(195, height));
        objectNameLabel.setText(decodeText(""));
        filterButton.setMargin(new Insets(0, 8, 0, 8));
        filterButton.setText(decodeText(""));
        filterButton.addActionListener(new DataObjectPage_filterButton_actionAdapter(this));
        radioGroup.add(existingRadio);
        radioGroup.add(createRadio);
        typeLabel.setText(decodeText(""));
        verifyButton.setEnabled(false);
        verifyButton.setMargin(new Insets(0, 8, 0, 8));
        verifyButton.setText(decodeText(""));
        objectList.setCellRenderer(new ObjectCellRenderer());
        objectCombo.setRenderer(new ObjectCellRenderer());
        objectCombo.setBackground(UIManager.getColor(decodeText("")));
        databaseCombo.setEnabled(false);
        objectCombo.setEnabled(false);
        createRadio.setText(decodeText(""));
        createRadio.addActionListener(new DataObjectPage_createRadio_actionAdapter(this));
        existingRadio.setSelected(true);
        existingRadio.setText(decodeText(""));
        existingRadio.addActionListener(new
                                        DataObjectPage_existingRadio_actionAdapter(this));
        selectButton.setMargin(new Insets(0, 8, 0, 8));
        selectButton.setText(decodeText(""));
        selectButton.addActionListener(new DataObjectPage_selectButton_actionAdapter(this));
        hintButton.setText(decodeText(""));
        hintButton.addMouseListener(new DataObjectPage_hintButton_mouseAdapter(this));
        hintButton.setMargin(new Insets(0, 8, 0, 8));
        listScroll.getViewport().add(objectList);
        verifyButton.addActionListener(new DataObjectPage_verifyButton_actionAdapter(this));
        dropButton.setEnabled(false);
        dropButton.setMargin(new Insets(0, 8, 0, 8));
        dropButton.setText(decodeText(""));
        dropButton.addActionListener(new DataObjectPage_dropButton_actionAdapter(this));
        browseButton.setEnabled(false);
        browseButton.setMargin(new Insets(0, 8, 0, 8));
        browseButton.setText(decodeText(""));
        browseButton.addActionListener(new DataObjectPage_browseButton_actionAdapter(this));

        // Load the profiles.
        loadProfiles();

        // Listen for profile selections.
        profileCombo.addActionListener(new
                                       DataObjectPage_profileCombo_actionAdapter(this));

        // Listen for database selections.
        databaseCombo.addActionListener(new
                                        DataObjectPage_databaseCombo_actionAdapter(this));

        // All three combo listeners are attached only after loadProfiles has filled and
        // preselected the profile list, so building the page does not run onProfileChanged's
        // connection logic.
        objectCombo.addActionListener(new
                                      DataObjectPage_objectCombo_actionAdapter(this));
        constraints = new GridBagConstraints(0, 0, 1, 1, 0, 0,
                                             GridBagConstraints.
                                             NORTHWEST,
                                             GridBagConstraints.NONE,
                                             new Insets(5, 10, 0, 35), 0, 0);

        if (pageMode == 2) {
            constraints = new GridBagConstraints(0, 0, 1, 1, 0, 0,
                                                 GridBagConstraints.
                                                 NORTHWEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(5, 121, 0, 5), 0,
                                                 0);
        }

        int gapSize = 3;

        if (pageMode == 1) {
            gapSize = 4;
        }

        // mainPanel fills the page's BorderLayout. The constraint is null when the decoded text is
        // empty; otherwise that text names the region.
        this.add(mainPanel, decodeText("").length() == 0 ? null : decodeText(""));
        databaseNamePanel.add(this.databaseNameLabel,
                              new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                                      GridBagConstraints.NONE,
                                      new Insets(5, 7, 0, 33), 0, 0));
        databaseNamePanel.add(this.nameField,
                              new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                                      GridBagConstraints.NONE,
                                      new Insets(5, 0, 0, 0), 0, 0));
        // mainPanel grid rows: 0 summary, 1 profile, 2 database with the filter button in column
        // 3, 3 radios, 4 filterPanel, 5 bottomPanel. Only the last two rows take extra height.
        mainPanel.add(profileLabel,
                      new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(5, 10, 0, 8), 0, 0));
        mainPanel.add(databaseLabel,
                      new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(5, 10, 0, 8), 0, 0));
        mainPanel.add(profileCombo,
                      new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0,
                                             GridBagConstraints.NORTHWEST,
                                             GridBagConstraints.NONE,
                                             new Insets(5, 0, 0, 0), 0, 0));
        mainPanel.add(databaseCombo,
                      new GridBagConstraints(1, 2, 3, 1, 0.0, 0.0,
                                             GridBagConstraints.NORTHWEST,
                                             GridBagConstraints.NONE,
                                             new Insets(5, 0, 0, 18), 0, 0));
        mainPanel.add(summaryLabel,
                      new GridBagConstraints(0, 0, 4, 1, 1.0, 0.0,
                                             GridBagConstraints.NORTHWEST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(5, 0, 10, 0), 0, 0));
        mainPanel.add(filterPanel,
                      new GridBagConstraints(0, 4, 4, 1, 1.0, 1.0,
                                             GridBagConstraints.NORTH,
                                             GridBagConstraints.BOTH,
                                             new Insets(0, 4, 4, 4), 0, 0));
        // filterPanel grid: row 0 type combo, browse button in column 4 spanning rows 1 and 2, row
        // 2 name field, row 3 drop and verify, row 4 a stretching blank label that pushes the rest
        // up.
        filterPanel.add(dropButton,
                        new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.CENTER,
                                               GridBagConstraints.NONE,
                                               new Insets(5, 0, 0, 0), 0, 0));
        filterPanel.add(typeLabel,
                        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.NONE,
                                               new Insets(5, 5, 0, 5), 0, 0));
        filterPanel.add(objectCombo,
                        new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0,
                                               GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.NONE,
                                               new Insets(5, 0, 0, 4), 0, 0));
        filterPanel.add(browseButton,
                        new GridBagConstraints(4, 1, 1, 2, 1.0, 0.0,
                                               GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.NONE,
                                               new Insets(5, 4, 0, 4), 0, 0));
        filterPanel.add(verifyButton,
                        new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.NONE,
                                               new Insets(5, 5, 0, 0), 0, 0));
        filterPanel.add(stretchLabel,
                        new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0,
                                               GridBagConstraints.CENTER,
                                               GridBagConstraints.VERTICAL,
                                               new Insets(0, 0, 0, 0), 0, 0));
        filterPanel.add(objectNameLabel,
                        new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.NONE,
                                               new Insets(5, 5, 0, 0), 0, 0));
        filterPanel.add(nameInput,
                        new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0,
                                               GridBagConstraints.CENTER,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(5, 0, 0, 5), 0, 0));
        mainPanel.add(radioPanel,
                      new GridBagConstraints(0, 3, 4, 1, 0.0, 0.0,
                                             GridBagConstraints.NORTHWEST,
                                             GridBagConstraints.NONE,
                                             new Insets(5, 0, 0, 4), 0, 0));
        radioPanel.add(createRadio,
                       new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                              GridBagConstraints.CENTER,
                                              GridBagConstraints.NONE,
                                              new Insets(0, 5, 0, 0), 0, 0));
        radioPanel.add(existingRadio,
                       new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                              GridBagConstraints.CENTER,
                                              GridBagConstraints.NONE,
                                              new Insets(0, 5, 0, 0), 0, 0));
        mainPanel.add(bottomPanel,
                      new GridBagConstraints(0, 5, 4, 1, 1.0, 1.0,
                                             GridBagConstraints.CENTER,
                                             GridBagConstraints.BOTH,
                                             new Insets(0, 10, 4, 4), 0, 0));
        bottomPanel.add(listLabel,
                        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.NONE,
                                               new Insets(2, 2, 0, 0), 0, 0));
        bottomPanel.add(scriptScroll,
                        new GridBagConstraints(0, 1, 4, 1, 1.0, 1.0,
                                               GridBagConstraints.CENTER,
                                               GridBagConstraints.BOTH,
                                               new Insets(2, 4, 2, 4), 0, 0));
        bottomPanel.add(addButton,
                        new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.CENTER,
                                               GridBagConstraints.NONE,
                                               new Insets(2, 2, 2, 2), 0, 0));
        bottomPanel.add(removeButton,
                        new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.CENTER,
                                               GridBagConstraints.NONE,
                                               new Insets(2, 2, 2, 2), 0, 0));
        mainPanel.add(filterButton,
                      new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.NORTHWEST,
                                             GridBagConstraints.NONE,
                                             new Insets(5, 5, 0, 0), 0, 0));
        // searchPanel reuses filterLayout; its list row takes all the extra height in the picker
        // dialog.
        searchPanel.setLayout(filterLayout);

        searchPanel.add(nameLabel,
                        new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                               GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(5, 0, 0, 5), 0, 0));
        searchPanel.add(listScroll,
                        new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                               GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.BOTH,
                                               new Insets(5, 0, 0, 0), 0, 0));
        summaryLabel.setFont(summaryLabel.getFont().deriveFont(Font.BOLD));
    }

    /**
     * Only direct children that are JTextFields change; other components and nested panels keep
     * their state.
     */
    void setChildrenEnabled(JComponent panel, boolean enabled) {
        for (int i = 0; i < panel.getComponentCount(); i++) {
            Component child = panel.getComponent(i);

            if (child instanceof JTextField) {
                ( (JTextField) child).setEnabled(enabled);
            }
        }
    }

    /**
     * A null profile list leaves the combo as it was.
     */
    void loadProfiles() {
        LoginProfile[] profiles = ProfileManager.getAllProfiles();

        if (profiles == null) {
            return;
        }

        DefaultComboBoxModel model = new DefaultComboBoxModel();

        for (int i = 0, c = profiles.length; i < c; i++) {
            model.addElement(profiles[i].getProfileName());
        }

        // Show the profile model to the user.
        profileCombo.setModel(model);

        // With a session the combo shows that session's profile. Without one, a placeholder is
        // inserted first and selected, and onProfileChanged ignores it.
        if (session != null) {
            profileCombo.setSelectedItem(profileNameOf(session));
        }

        else {
            model.insertElementAt(decodeText(""), 0);
            profileCombo.setSelectedItem(decodeText(""));
        }
    }

    /**
     * Prefers the profile object's name and falls back to the session's PROFILE_NAME property; the
     * session must not be null.
     */
    String profileNameOf(DatabaseSession session) {
        if (session.getProfile() != null) {
            // Get with profile manager.
            return session.getProfile().getProfileName();
        }

        // Get with property.
        return (String) session.getProperty(DatabaseSession.PROFILE_NAME);
    }

    private String getSelectedDatabase() {
        return (String) databaseCombo.getSelectedItem();
    }

    /** Adds databases to a combo box. */
    void loadDatabases() {
        // Needs a non-null session. The list comes from the profile when the session has one,
        // otherwise from the session itself.
        String[] databases = null;

        if (session.getProfile() != null) {
            databases = session.getProfile().getDatabaseList();
        }

        else {
            try {
                databases = ( (InformixSession) session).getDatabases();
            }

            catch (Exception ex) {
                // If asking the session fails, including a failed cast, the list holds only the
                // current database.
                ex.printStackTrace();

                databases = new String[] {session.getCurrentDatabase()};
            }
        }

        databaseCombo.setModel(new DefaultComboBoxModel(databases));
        // A placeholder at index 0 stands for no database; loadObjects, applyChanges and
        // onDatabaseChanged all check for it.
        databaseCombo.insertItemAt(decodeText(""), 0);

        // On the target page the placeholder stays selected, so the user must pick a database;
        // elsewhere the session's current database is preselected.
        if (isTargetLocked()) {
            databaseCombo.setSelectedItem(decodeText(""));
        }

        else {
            databaseCombo.setSelectedItem(session.getCurrentDatabase());
        }
    }

    /** Connects with the selected profile. */
    void onProfileChanged(ActionEvent e) {
        // Null and placeholder selections do nothing.
        String name = (String) profileCombo.getSelectedItem();

        if (name == null) {
            return;
        }

        if (decodeText("").equals(name)) {
            return;
        }

        // Connects only when there is no session or the chosen name differs from the current
        // session's profile, so reselecting the same profile keeps the connection.
        if (session == null ||
            !name.equals(profileNameOf(session))) {
            DatabaseSession session2 = ConnectionManager.connect(name,
                    session,
                    97);

            // A null result leaves session and accessor unchanged. On success the old object
            // choice is forgotten, the options are rebuilt for the new accessor and, on the target
            // page, rows without a target get one in the new database.
            if (session2 != null) {
                session = session2;
                loadDatabases();
                selectedObject = null;
                accessor = session.createAccessor();
                loadObjectOptions();
                updateEnabledState();
                loadObjects(accessor, false);
                nameInput.setText("");
            }
        }
    }

    /** Returns true for the target page of an extended wizard. */
    private boolean isTargetLocked() {
        if ( (wizard.wizardType == 3) &&
            (pageMode == 1)) {
            return true;
        }

        return false;
    }

    /** Points the target objects of all rows to the database of the given accessor. */
    void loadObjects(DatabaseAccessor oldAccessor, boolean unconditional) {
        // Acts only on the target page of a type 3 wizard, and only when a real database is
        // selected rather than the placeholder.
        if (!isTargetLocked()) {
            return;
        }

        if (decodeText("").equals(getSelectedDatabase())) {
            return;
        }

        ArrayList objects = new ArrayList();

        for (int i = 0; i < wizard.getTable().getRowCount(); i++) {
            DataManagerTask task = wizard.getTable().getRow(i);

            // Rows with an invalid origin are left untouched.
            if (!task.getOriginRef().isValid()) {
                continue;
            }

            RowProperties rowInfo = task.getProperties();
            DatabaseObject importObject = task.getOriginRef().getObject();
            FileRecord targetRef = task.getTargetRef();

            // Keep existing targets unless asked otherwise.
            if ( (targetRef != null) && !unconditional) {
                continue;
            }

            DatabaseObject newObject;

            // The new object copies type, name and owner from the origin when the row has no
            // target, otherwise from its current target, and lives in the accessor's database.
            // Example: origin customer owned by x becomes target customer owned by x in the
            // selected database.
            if (task.getTargetRef() == null) {
                // Synthesize the new object.
                newObject = oldAccessor.synthesizeObject(importObject.
                        getType(),
                        importObject.getName(), importObject.getOwner(),
                        oldAccessor.getDatabase());
            }

            else {
                // Synthesize the new object.
                DatabaseObject oldObject = task.getTargetRef().getObject();
                newObject = oldAccessor.synthesizeObject(oldObject.
                        getType(),
                        oldObject.getName(), oldObject.getOwner(),
                        oldAccessor.getDatabase());
            }

            // Add the objects.
            objects.add(newObject);
            // Display the values.
            rowInfo.setProperty(RowProperties.FLAG_KEY,
                                        false);
            // Flag false and the object's display text mark the row as having a freshly built
            // target.
            rowInfo.setProperty(RowProperties.TEXT_KEY,
                                        getObjectText(newObject));
            // Reset the row.
            task.setTargetRef(new FileRecord(newObject));

            String selectedText = newObject.getName();

            // The current row's new name reaches the controls later, on the event thread, through
            // a SelectNameTask.
            if (task.equals(currentRow)) {
                SwingUtilities.invokeLater(new SelectNameTask(this, selectedText));
            }
        }

        try {
            wizard.getTable();
            // All synthesized objects are passed to WizardFlags together; the loop below then
            // reads the ROW_NUMBER_KEY property of each row's target. If this throws SQLException,
            // rows not yet reached keep the targets set above.
            WizardFlags.setObjects( (DatabaseObject[]) objects.toArray(
                    new DatabaseObject[0]));

            for (int i = 0; i < wizard.getTable().getRowCount(); i++) {
                DataManagerTask row = wizard.getTable().getRow(i);

                if (row.getTargetRef() == null) {
                    continue;
                }

                Integer rowNumber = (Integer) row.getTargetRef().getObject()
                                    .getProperty(WizardFlags.ROW_NUMBER_KEY);
                DatabaseObject obj = row.getTargetRef().getObject();

                // A target without a row number is removed from its row.
                if (rowNumber == null) {
                    row.setTargetRef(null);
                    continue;
                }

                // The target is rebuilt through the object factory with the same type, accessor,
                // name and owner plus the row number.
                FileRecord target = new FileRecord(InformixObjectFactory.
                        createObject(obj.getType(), obj.getAccessor(),
                                     obj.getName(), obj.getOwner(),
                                     rowNumber.intValue(), null));

                // The target may not be the origin itself: the row keeps none.
                if (target.matches(row.getOriginRef())) {
                    // A rebuilt target that matches the origin is dropped; if it belongs to the
                    // shown row, the page is cleared too.
                    row.setTargetRef(null);

                    if (row.equals(currentRow)) {
                        setSelectedRef(null);
                    }

                    continue;
                }

                row.setTargetRef(target);
            }
        }

        catch (SQLException ex) {
        }

        try {
            // applyChanges stores what the page currently shows into the current row before the
            // table is redrawn; its errors do not stop the refresh.
            applyChanges();
        }

        catch (Exception ex) {
        }

        wizard.getTable().refresh();
    }

    /** Sets the possible options to select from when choosing
     a database object. */
    void loadObjectOptions() {
        // Without an accessor the old options stay as they are.
        if (accessor == null) {
            return;
        }

        selectorOptions[0] = ServerStudioUtils.createObjectSelectorOption(
                1,
                accessor);

        selectorOptions[1] = ServerStudioUtils.createObjectSelectorOption(
                4,
                accessor);

        selectorOptions[2] = ServerStudioUtils.createObjectSelectorOption(
                12,
                accessor);

        // Replacing the model selects the first option. browseNodesForSelection then fills the
        // name field and clears selectedObject, so callers that need the selection must set it
        // again.
        objectCombo.setModel(new DefaultComboBoxModel(selectorOptions));
        browseNodesForSelection(null);
    }

    void onBrowseClicked(ActionEvent e) {
        // Browse for objects in a background thread.

        ObjectSelectorOption option = (ObjectSelectorOption) objectCombo.
                                      getSelectedItem();

        // Does nothing without an option. Otherwise the node search runs in a BrowseTask on a new
        // thread, when there is no accessor yet or the wizard accepts the current one.
        if (option == null) {
            return;
        }

        if ( (accessor == null) || wizard.canUseAccessor(accessor)) {
            InformixStudioNodeFilter filter = new InformixStudioNodeFilter(option.
                    getParent());
            option.getParent();
            new Thread(new BrowseTask(this, filter)).start();
        }
    }

    public FileRecord getSelectedRef() {
        return selectedRef;
    }

    /** Attempts to get the object that matches the currently
     typed name in the search box.
     */
    void resolveObjectByName()
        throws Exception {
        // Needs a selected type option. On success it leaves selectedObject set and a new flagged
        // selectedRef built from it; on failure it throws.
        ObjectSelectorOption option = (ObjectSelectorOption) objectCombo.
                                      getSelectedItem();

        if (option == null) {
            throw new Exception(decodeText(""));
        }

        String objectName = nameInput.getText();

        // The current selection is kept when the name is unchanged and
        // the object lies in another database.
        boolean keepSelection = (selectedObject != null) &&
                                lastSearchText.equals(objectName) &&
                                !selectedObject.getDatabase().equals(((DatabaseObject)
                                        option.getParent()).getDatabase());

        // Example: with selectedObject in database a, the option's parent in database b and the
        // typed name unchanged, the search is skipped and the existing object is kept.
        if (!keepSelection) {
            // An empty name is an error when a search is needed.
            if ("".equals(objectName)) {
                throw new Exception(decodeText(""));
            }

            Cursor cursor = this.getCursor();
            this.setCursor(Cursor.getPredefinedCursor(
                    Cursor.WAIT_CURSOR));
            // Search for objects.

            StudioNode parent = option.getParent();

            if ( (parent instanceof DatabaseObject)) {
                DatabaseAccessor ac = ( (DatabaseObject) option.getParent()).
                                      getAccessor();

                // A parent accessor the wizard refuses stops the search with an exception that has
                // no message.
                if (!wizard.canUseAccessor(ac)) {
                    throw new Exception();
                }
            }

            StudioNode[] nodes = new InformixStudioNodeFilter(option.getParent()).
                                 getMatchingNodesByName(objectName);
            this.setCursor(cursor);

            if (nodes == null) {
                nodes = new StudioNode[0];
            }

            int resultCount = nodes.length;

            if (resultCount == 0) {
                throw new Exception(decodeText(""));
            }

            // One match is taken directly. Several open the picker in mode 0, which only sets
            // selectedObject, and cancelling throws. Only this case records the search text.
            if (resultCount <= 1) {
                selectedObject = (DatabaseObject) nodes[0];
            }

            else {
                if (!showNodePicker(nodes, 0)) {
                    throw new Exception();
                }

                // Save the search text.
                this.lastSearchText = objectName;
            }
        }

        // The reference is rebuilt on every call, also when the old selection is kept.
        selectedRef = new FileRecord(selectedObject);
        selectedRef.setFlag(decodeText(""), true);
    }

    /**
     * Resolves the typed name, then opens the object editor; a resolution error or a missing
     * object ends in an error dialog instead.
     */
    void onEditClicked(ActionEvent e) {
        try {
            resolveObjectByName();
        }

        catch (Exception ex) {
            NarrowOptionPane.showErrorDialog(wizard.getOwnerFrame(),
                    ex.getMessage());
            return;
        }

        if (this.selectedObject == null) {
            NarrowOptionPane.showErrorDialog(wizard.getOwnerFrame(),
                                             decodeText(""));
            return;
        }

        StudioApplication.getCurrentWorkspace().invokeObjectEditor(
                this.selectedObject, 136);
    }

    void onCreateClicked(ActionEvent e) {
        // Needs a connection; asks the session to create a type 1 object in the accessor's current
        // database.
        if (session == null) {
            NarrowOptionPane.showErrorDialog(wizard.getOwnerFrame(),
                                             decodeText(""));
            return;
        }

        session.createDatabaseObject(1,
                                     accessor.getDatabase());
    }

    /** Updates the display values of all rows with a valid origin. */
    void refreshRowSelections() {
        // Only rows of type 1 with a valid origin are touched: flag true and the origin's display
        // text. A failing row is printed and the loop goes on.
        for (int i = 0, c = wizard.table.getRowCount(); i < c; i++) {
            DataManagerTask task = wizard.table.getRow(i);
            DataManagerTask currentTask = task;

            if (currentTask == null) {
                continue;
            }

            if (currentTask.getType() != 1) {
                continue;
            }

            FileRecord newRef = currentTask.getOriginRef();

            if (newRef != null && newRef.isValid()) {
                // Make changes to the display values.
                RowProperties rowInfo = task.getProperties();
                rowInfo.setProperty(RowProperties.FLAG_KEY, true);

                try {
                    rowInfo.setProperty(RowProperties.TEXT_KEY,
                                                getObjectText(newRef.getObject()));
                }

                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /** Shows to the user a list of nodes.
     If the user picks a node, the selected object contains the selected node. */
    void browseNodes(InformixStudioNodeFilter filter) {
        // A wait cursor is shown during the fetch and the previous cursor is restored at the end,
        // whatever the outcome.
        Cursor oldCursor = this.getCursor();
        this.setCursor(Cursor.getPredefinedCursor(
                Cursor.WAIT_CURSOR));

        StudioNode[] nodes = null;

        // A failed fetch shows its message, then continues as an empty result, so the user also
        // sees the no-objects message.
        try {
            nodes = filter.getAllNodeObjects();
        }

        catch (Exception e1) {
            // Display the error.
            JOptionPane.showMessageDialog(StudioApplication.getCurrentFrame(),
                                          decodeText("") +
                                          e1.getMessage(),
                                          StudioApplication.getTitle(),
                                          JOptionPane.INFORMATION_MESSAGE);
        }

        if (nodes == null) {
            nodes = new StudioNode[0];
        }

        if (nodes.length == 0) {
            // Let the user know that no objects could be found.
            JOptionPane.showMessageDialog(StudioApplication.getCurrentFrame(),
                                          decodeText(""),
                                          StudioApplication.getTitle(),
                                          JOptionPane.INFORMATION_MESSAGE);
        }

        else {
            // Show the search window.
            showNodePicker(nodes, 1);
        }

        this.setCursor(oldCursor);
    }

    /**
     * Shows the nodes in searchPanel inside an OK/Cancel dialog with the first node preselected.
     * It returns false on cancel, close or no selection; otherwise it sets selectedObject to the
     * chosen node, which must be a DatabaseObject.
     */
    boolean showNodePicker(StudioNode[] nodes, int mode) {
        boolean result = true;
        searchPanel.setPreferredSize(new Dimension(250, 200));
        objectList.setListData(nodes);
        listScroll.setPreferredSize(new Dimension(250, 170));

        objectList.setSelectionMode(ListSelectionModel.
                                    SINGLE_SELECTION);
        objectList.setSelectedIndex(0);
        objectList.setSelectionMode(ListSelectionModel.
                                    SINGLE_SELECTION);

        nameLabel.setText(decodeText(""));
        nameLabel.setHorizontalAlignment(JLabel.LEFT);

        String title = decodeText("");

        // Mode 1 uses its own dialog title; mode 0 keeps the default one.
        if (mode == 1) {
            title = decodeText("");
        }

        int sel = JOptionPane.showOptionDialog(StudioApplication.
                getCurrentFrame(),
                                               searchPanel,
                                               title,
                                               JOptionPane.OK_CANCEL_OPTION,
                                               JOptionPane.PLAIN_MESSAGE,
                                               null, null, null);

        if (sel == JOptionPane.CANCEL_OPTION || sel == JOptionPane.CLOSED_OPTION) {
            return false;
        }

        int selectedIndex = objectList.getSelectedIndex();

        if (selectedIndex < 0) {
            return false;
        }

        selectedObject = (DatabaseObject)
                         objectList.getModel().getElementAt(selectedIndex);

        // Mode 1 also writes the name into the name field and lastSearchText and stores the choice
        // in the current row; mode 0 leaves that to resolveObjectByName.
        if ((mode == 1) &&
            ((ObjectSelectorOption) objectCombo.getSelectedItem() != null)) {
            lastSearchText = selectedObject.getName();
            nameInput.setText(selectedObject.getName());

            try {
                applyChanges();
            }

            catch (Exception e) {
            }
        }

        return result;
    }

    void onDatabaseChanged(ActionEvent e) {
        // Needs a current row to compare against and update.
        DataManagerTask currentTask = currentRow;
        String currentDatabase = null;

        if (currentTask == null) {
            return;
        }

        // The database compared against is the row's own on the origin side and its target's
        // database on the target page; a missing target counts as an empty name.
        if (!isTargetLocked()) {
            currentDatabase = currentTask.getDatabase();
        }

        else {
            FileRecord targetRef = currentTask.getTargetRef();

            if (targetRef != null) {
                currentDatabase = currentTask.getTargetRef()
                                  .getObject().getDatabase();
            }
        }

        if (!wizard.canUseAccessor(accessor)) {
            return;
        }

        if (accessor == null) {
            return;
        }

        if (currentDatabase == null) {
            currentDatabase = "";
        }

        // Reselecting the database the row already uses does nothing.
        if (currentDatabase.equals(databaseCombo.getSelectedItem())) {
            // The database has not changed.
            return;
        }

        if (currentDatabase == null) {
            currentDatabase = accessor.getDatabase();
        }

        try {
            String newDatabase = (String) databaseCombo.getSelectedItem();

            if (decodeText("").equals(newDatabase)) {
                // Nothing is selected.
                return;
            }

            // On the target page the row takes a new accessor: the targets of
            // the other rows keep theirs, and with it their database.
            if (isTargetLocked()) {
                accessor = accessor.getSession().createAccessor(newDatabase);
            }

            // The accessor now points at the new database. On the origin side the row records it;
            // on the target page syncRowSelection rebuilds the options for the new accessor and
            // clears the row's target.
            accessor.switchDatabase(newDatabase);

            if (!isTargetLocked()) {
                currentTask.setDatabase(newDatabase);
            }

            else {
                syncRowSelection(currentTask);
            }

            // Bulk retargeting is offered only on the target page, with more than one row, and
            // when the database actually changed.
            if (!isTargetLocked() ||
                (wizard.getTable().getRowCount() <= 1)) {
                return;
            }

            // Example: targets in stores, the user picks sales with three rows; the dialog asks,
            // and an answer of 0 calls loadObjects to retarget every row to sales.
            if (newDatabase.equals(currentDatabase)) {
                return;
            }

            // Ask whether the targets of all rows should follow.
            int result = NarrowOptionPane.showConfirmDialog(null,
                    decodeText(""),
                                                  0);

            if (result == 0) {
                loadObjects(accessor, true);
            }
        }

        catch (Exception ex) {
            // Select the original database.
            databaseCombo.setSelectedItem(currentDatabase);

            // Any failure puts the previous database back in the combo and shows the error.
            NarrowOptionPane.showErrorDialog(getParent(),
                                             ex.getMessage());
        }
    }

    /** Shows the target of the given row and clears it from the row. */
    private void syncRowSelection(DataManagerTask currentTask) {
        // Refresh all of the object options.
        loadObjectOptions();

        // The option slot follows the target's type as in selectObject, and the name field takes
        // the target's name, so that name can be resolved again against the rebuilt options.
        if (currentTask.getTargetRef() != null) {
            int type = currentTask.getTargetRef().getObject().getType();

            if (type == 1) {
                objectCombo.setSelectedItem(selectorOptions[0]);
            }

            else if (currentTask.getTargetRef().getObject().getType() == 4) {
                objectCombo.setSelectedItem(selectorOptions[1]);
            }

            else {
                objectCombo.setSelectedItem(selectorOptions[2]);
            }

            // Synchronize the existing object name.
            nameInput.setText(currentTask.getTargetRef().getObject().getName());
        }

        // The row's table model and target are cleared last, after their values were read above.
        currentTask.setTableModel(null);
        currentTask.setTargetRef(null);
    }

    /** Stores the selection on this page into the current row. */
    void applyChanges()
        throws Exception {
        // Without a current row, session or accessor nothing is stored and no error is raised.
        if (currentRow == null) {
            return;
        }

        if (session == null) {
            return;
        }

        if (accessor == null) {
            return;
        }

        // The current row to be modified.
        DataManagerTask task = currentRow;

        // Create mode stores a new script object as the row's origin instead of looking up an
        // existing object.
        if (createRadio.isSelected()) {
            if (task == null) {
                return;
            }

            // Rows of type 2 take no script; the table is only redrawn.
            if (task.getType() == 2) {
                this.wizard.getTable().refresh();
                return;
            }

            NewObject script = new NewObject();
            script.setAccessor(accessor);

            FileRecord targetRef = new FileRecord(script);
            RowProperties properties = task.getProperties();

            // When the origin already matches a new-object record and the editor text equals the
            // stored text, nothing is written.
            if (targetRef.matches(task.getOriginRef())) {
                // Nothing changed when the script text is the same.
                if (scriptEditor.getText().equals(properties.getProperty(
                        RowProperties.TEXT_KEY))) {
                    this.wizard.getTable().refresh();
                    return;
                }
            }

            // Otherwise the script becomes the row's origin in the combo's database, and its text
            // is stored and then prepared. A prepare failure throws after the row has already been
            // updated.
            task.setOriginRef(targetRef);
            task.setTableModel(null);

            String database = (String) databaseCombo.getSelectedItem();
            task.setDatabase(database);
            script.setDatabase(database);
            properties.setProperty(RowProperties.FLAG_KEY, true);
            properties.setProperty(RowProperties.TEXT_KEY,
                                           scriptEditor.getText());
            prepareSql(scriptEditor.getText());
            this.wizard.getTable().refresh();
            return;
        }

        if (task == null) {
            throw new Exception(decodeText(""));
        }

        // Existing mode needs a real database; the placeholder is an error.
        if (decodeText("").equals(getSelectedDatabase())) {
            throw new Exception(decodeText(""));
        }

        resolveObjectByName();

        FileRecord pretendFile;

        // The object is compared with the row's origin for type 1 rows and with its target for
        // other types; nothing changes when they match.
        if (task.getType() == 1) {
            pretendFile = task.getOriginRef();
        }

        else {
            pretendFile = task.getTargetRef();
        }

        FileRecord currentFileDisplayed = new FileRecord(selectedObject);

        // Check if this object has changed; if not, do nothing.
        if (!currentFileDisplayed.matches(pretendFile)) {
            task.setDatabase(selectedObject.getDatabase());
            RowProperties properties = task.getProperties();

            // Type 1: new origin, target dropped. Type 2: new target. Type 3: new origin, except
            // in page mode 1 where it becomes the target and may not match the origin.
            if (task.getType() == 1) {
                task.setOriginRef(currentFileDisplayed);
                task.setTargetRef(null);
                properties.setProperty(RowProperties.FLAG_KEY,
                                               false);
                properties.setProperty(RowProperties.TEXT_KEY,
                                               getObjectText(selectedObject));
            }

            else if (task.getType() == 2) {
                task.setTargetRef(currentFileDisplayed);
                properties.setProperty(RowProperties.FLAG_KEY,
                                               false);
                properties.setProperty(RowProperties.TEXT_KEY,
                                               getObjectText(selectedObject));
            }

            else if (task.getType() == 3) {
                if (pageMode != 1) {
                    task.setOriginRef(currentFileDisplayed);
                    properties.setProperty(RowProperties.FLAG_KEY,
                                                   false);
                    properties.setProperty(RowProperties.TEXT_KEY,
                                                   getObjectText(selectedObject));
                }

                else {
                    // The target may not be the origin itself.
                    if (currentFileDisplayed.matches(task.getOriginRef())) {
                        throw new Exception(decodeText(""));
                    }

                    task.setTargetRef(currentFileDisplayed);
                }
            }

            // Any change resets the row's table model.
            task.setTableModel(null);
        }

        wizard.getTable().refresh();
    }

    /** Returns a textual representation for
     a database object. */
    String getObjectText(DatabaseObject obj) {
        // New objects have no text. Otherwise the result is a prefix plus the quoted names, with
        // the owner and a separator in front when the owner is non-empty; an empty owner is
        // treated like a missing one.
        if (obj instanceof NewObject) {
            return "";
        }

        String text = decodeText("");
        String owner = obj.getOwner();

        if ( (owner != null) && (owner.length() > 0)) {
            return text + "" + obj.getOwner() + decodeText("") + ServerStudioUtils.quotedNames(obj);
        }

        return text + ServerStudioUtils.quotedNames(obj);
    }

    /** Fills the name field from the selected object or the selected option. */
    void browseNodesForSelection(ActionEvent e) {
        // Nothing happens without an option. An option whose parent has no filter gets an error
        // dialog and changes nothing.
        ObjectSelectorOption option = (ObjectSelectorOption) objectCombo.
                                      getSelectedItem();

        if (option == null) {
            return;
        }

        StudioNodeFilter filter = option.getParent().getFilter();

        if (filter == null) {
            JOptionPane.showMessageDialog(StudioApplication.getCurrentFrame(),
                                          decodeText(""),
                                          StudioApplication.getTitle(),
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }

        try {
            // A selected object supplies both the name field and lastSearchText. Otherwise the
            // option's selectable object supplies the name and lastSearchText is emptied, so the
            // next resolveObjectByName searches anew.
            if (selectedObject != null) {
                nameInput.setText(selectedObject.getName());
                lastSearchText = selectedObject.getName();
            }

            else {
                StudioNode object = option.getSelectableObject();

                if (object instanceof DatabaseObject) {
                    nameInput.setText( ( (DatabaseObject)
                                        option.getSelectableObject()).getName());
                }

                else {
                    nameInput.setText(option.getSelectableObject().getCaption());
                }

                lastSearchText = "";
            }
        }

        catch (Exception e1) {
        }

        // selectedObject is cleared on every path past the filter check; callers that want to keep
        // it set it again afterwards.
        selectedObject = null;
        updateEnabledState();
    }

    /** Sizes the first label of the panel. */
    void setLabelSizes(JComponent panel, int width) {
        // Only the first JLabel among the panel's direct children is sized. Widths above 150
        // become 61, so 200 gives 61 while 86 stays 86.
        int height = 21;
        boolean largeFont = GUIDefaults.isWindowsLargeFont();

        if (largeFont) {
            height = GUIDefaults.getFieldHeight();
        }

        Component[] components = panel.getComponents();

        if (width > 150) {
            width = 61;
        }

        if (components == null) {
            return;
        }

        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof JLabel) {
                ( (JLabel) components[i]).setMinimumSize(new Dimension(width, height));
                ( (JLabel) components[i]).setPreferredSize(new Dimension(width, height));
                ( (JLabel) components[i]).invalidate();
                return;
            }
        }
    }

    void updateEnabledState() {
        // The selected option's selectable object must be a DatabaseObject; its type decides
        // whether the drop button is enabled.
        ObjectSelectorOption option = (ObjectSelectorOption) objectCombo.
                                      getSelectedItem();
        int type = 0;

        if (option != null) {
            type = ((DatabaseObject) option.getSelectableObject()).getType();
        }

        // Create needs a connection and is never offered in type 3 wizards. Browse, verify, the
        // type combo and the name field need a connection and existing mode; drop also needs type
        // 1; the database combo needs only a connection.
        createRadio.setEnabled(session != null &&
                               wizard.wizardType != 3);
        existingRadio.setEnabled(session != null);
        browseButton.setEnabled(existingRadio.isSelected() && session != null);
        dropButton.setEnabled(session != null &&
                              type == 1 && existingRadio.isSelected());
        verifyButton.setEnabled(existingRadio.isSelected() && session != null);
        databaseCombo.setEnabled(session != null);
        objectCombo.setEnabled(existingRadio.isSelected() && session != null);
        nameInput.setEnabled(existingRadio.isSelected() && session != null);
    }

    private void prepareSql(String text)
        throws Exception {
        // Null or empty text and a missing current row do nothing.
        if (text == null) {
            return;
        }

        if (text.length() == 0) {
            return;
        }

        DataManagerTask task = currentRow;

        if (task == null) {
            return;
        }

        // The statement runs on the page accessor for a row without an origin, otherwise on the
        // accessor of the object stored in the origin; that accessor is switched to the row's
        // database when the row has one.
        DatabaseAccessor createdAccessor = (task.getOriginRef() == null) ?
                                           accessor : ( (DatabaseObject)
                task.getOriginRef().getValue(decodeText(""))).getAccessor();

        if (task.getDatabase() != null) {
            createdAccessor.switchDatabase(task.getDatabase());
        }

        // The prepare runs only when the wizard accepts the chosen accessor.
        if (createdAccessor != null) {
            if (wizard.canUseAccessor(createdAccessor)) {
                createdAccessor.prepare(text);
            }
        }
    }

    /**
     * Both radio handlers only swap the visible panel and recompute the enabled controls; nothing
     * is written to the row here.
     */
    void onCreateModeChanged(ActionEvent e) {
        updatePanelVisibility();
        updateEnabledState();
    }

    void onModeChanged(ActionEvent e) {
        updatePanelVisibility();
        updateEnabledState();
    }

    /**
     * JPanel's constructor calls updateUI before wizard is assigned, so the null check keeps that
     * first call from failing; later look-and-feel changes are passed on to the wizard.
     */
    public void updateUI() {
        super.updateUI();

        if (wizard != null) {
            wizard.updateComponentUI(this);
        }
    }

    void onUnusedAction(ActionEvent e) {
    }

    void onHintMouse(MouseEvent e) {
    }

    void onResized(ComponentEvent e) {
    }

    /**
     * A prepare error is shown, and the success message is skipped.
     */
    void onPrepareClicked(ActionEvent e) {
        try {
            prepareSql(scriptEditor.getText());
        }

        catch (Exception ex) {
            NarrowOptionPane.showErrorDialog(wizard.getOwnerFrame(),
                    ex.getMessage());
            return;
        }

        // Notify the user that the prepare has run.

        JOptionPane.showMessageDialog(wizard.getOwnerFrame(),
                decodeText(""),
                StudioApplication.getTitle(),
                JOptionPane.INFORMATION_MESSAGE);
    }

    void onLoadScriptClicked(ActionEvent e) {
        // The chooser opens in the data scripts folder with two extension filters, the first
        // preselected; a saved non-empty unload path overrides the start folder.
        JFileChooserExt chooser = new JFileChooserExt(Folders.get(Folders.
                STUDIO_DATA_SCRIPTS));
        chooser.setDialogTitle(decodeText(""));

        // File extensions.
        ExtensionFileFilter filter = new ExtensionFileFilter(decodeText(""),
                                                             decodeText(""));
        chooser.addChoosableFileFilter(filter);
        chooser.addChoosableFileFilter(new ExtensionFileFilter(decodeText(""),
                                                               decodeText("")));
        chooser.setFileFilter(filter);

        String current = InformixDataEditorModule.unloadPath.getString();

        if ( (current != null) && (current.length() > 0)) {
            chooser.setCurrentDirectory(new File(current));
        }

        if (chooser.showOpenDialog(StudioApplication.getCurrentFrame()) == JFileChooser.
            APPROVE_OPTION) {
            // The chosen folder is saved before the file is read, so it persists even if reading
            // fails; the file's content replaces the editor text.
            File file = chooser.getSelectedFile();

            // Save the path.
            InformixDataEditorModule.unloadPath.setValue(chooser.getCurrentDirectory()
                    .getAbsolutePath());

            // Read in the file and show it.
            try {
                String str = ServerStudioUtils.readString(file);
                scriptEditor.setText(str);
            }

            catch (Exception ex) {
                NarrowOptionPane.showErrorDialog(wizard.getOwnerFrame(),
                        decodeText("") +
                        ex.getMessage());
            }
        }
    }

    /**
     * Works with any event, including null, because it reads the selection from the wizard table.
     */
    public void valueChanged(ListSelectionEvent e) {
        if (modeGuard) {
            return;
        }

        try {
            this.modeGuard = true;

            int rowIndex = wizard.getTable().getSelectedRow();

            if (rowIndex >= 0) {
                showRowSummary(rowIndex);

                try {
                    // applyChanges runs before currentRow moves, so the values on screen are
                    // stored into the row shown until now, not into the newly selected one.
                    applyChanges();
                }

                catch (Exception ex) {
                    NarrowOptionPane.showErrorDialog(wizard.getOwnerFrame(),
                            ex.getMessage());
                }

                DataManagerTask task = wizard.table.getRow(rowIndex);
                currentRow = task;

                // Page mode 1 shows the row's target; every other mode shows its origin.
                if (pageMode != 1) {
                    // Show the origin of the row.
                    setSelectedRef(task.getOriginRef());
                }

                else {
                    // Show the target of the row.
                    setSelectedRef(task.getTargetRef());
                }
            }
        }

        finally {
            // Reset in finally so an exception cannot leave the guard set and block all later
            // selection events.
            modeGuard = false;
        }
    }

    /**
     * Retargets every row with a valid origin to the current accessor's database, replacing
     * existing targets; like loadObjects, it acts only on the target page.
     */
    void onBrowseLater(ActionEvent e) {
        loadObjects(accessor, true);
    }

    // XOR-decodes an obfuscated string literal.
    private static String decodeText(String text) {
        // Empty input is returned as it is. Otherwise each character is XORed with one of five
        // fixed keys picked by its index modulo 5, so index 5 reuses the key of index 0, and
        // applying the same step again restores the input.
        char[] chars = text.toCharArray();
        int length = chars.length;
        int i = 0;

        if (length == 0) {
            return text;
        }

        do {
            char k;

            switch (i % 5) {
                case 0: k = 46; break;
                case 1: k = 103; break;
                case 2: k = 5; break;
                case 3: k = 87; break;
                default: k = 45; break;
            }

            chars[i] = (char) (chars[i] ^ k);
            i++;
        } while (i < length);

        return new String(chars);
    }

}
