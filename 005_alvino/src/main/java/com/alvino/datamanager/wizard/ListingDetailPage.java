/*
 * Wizard page that shows one task at a time from the host's task model. It has a bold summary
 * label, an editable mapping table bound to the task's DataTableModel, and a button that opens the
 * task source's table in a dialog. Row selection in the wizard dialog drives valueChanged. That
 * method first writes the table's current model into the previously selected task and then binds
 * the newly selected task's model. The WizardHost given to setWizard supplies the task model, the
 * dialog and the divider position, so it must be set before the page is displayed or acted on.
 */
package com.alvino.datamanager.wizard;

import com.alvino.datamanager.DataManagerTask;
import com.alvino.datamanager.DataTableModel;
import com.alvino.datamanager.NewObject;
import com.alvino.datamanager.NodeAnalyzer;
import com.alvino.ifxstudio.GUIDefaults;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.ifxstudio.util.TableSorter;
import com.alvino.ifxstudio.util.WizardPage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumnModel;

/**
 * Wizard page that shows the details of the selected task and lets the user edit its table.
 */
public class ListingDetailPage extends JPanel implements WizardPage, ListSelectionListener {

    /**
     * The task whose model is bound to the table; while it is null, applyChanges writes nothing
     * back.
     */
    DataManagerTask selectedItem = null;
    Border raisedBorder = ServerStudioUtils.createRaisedBevelBorder();
    Border loweredBorder = ServerStudioUtils.createLoweredBevelBorder();
    WizardHost wizard;
    DataTableModel model;
    /**
     * Reused as the column 0 editor; each setModel call replaces its item model with the new
     * model's choices.
     */
    JComboBox comboBox = new JComboBox();

    JLabel hintLabel = new JLabel();
    JScrollPane scrollPane = new JScrollPane();
    JTable table = new JTable();
    JButton actionButton = new JButton();

    JPanel contentPanel = new JPanel();
    GridBagLayout gridLayout = new GridBagLayout();
    JLabel detailLabel = new JLabel();
    JSplitPane splitPane = new JSplitPane();
    JPanel listPanel = new JPanel();
    BorderLayout listLayout = new BorderLayout();
    BorderLayout pageLayout = new BorderLayout();

    public ListingDetailPage() {
        try {
            initComponents();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setWizard(WizardHost w) {
        wizard = w;
    }

    private void reset() {

    }

    /**
     * A null argument means the task has no saved model yet. A fresh one is then built from
     * selectedItem's source and target, so selectedItem must already point at the task;
     * valueChanged assigns it just before calling this.
     */
    public void setModel(DataTableModel newModel) {
        if (newModel == null) {
            model = new DataTableModel(
                selectedItem.getSource(), selectedItem.getTarget());
        } else {
            model = newModel;
        }
        // The extra item is appended after the model's own choices.
        comboBox.setModel(new DefaultComboBoxModel(model.getChoices()));
        comboBox.addItem(decodeString(""));
        table.setModel(model);
        TableSorter.decorateTable(table);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.getColumnModel().getColumn(0).setCellEditor(new NameCellEditor(this, comboBox));
        // Editability is probed on row 0 only and taken to hold for the whole of column 1.
        if (model.isCellEditable(0, 1)) {
            JComboBox sourceCbo = new JComboBox();
            sourceCbo.setEditable(true);
            sourceCbo.addItem(decodeString(""));
            table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(sourceCbo));
        }
        // Widths are scaled by the font factor and truncated by the int cast. For example, factor
        // 1.5 gives column 0 180 px and column 5 54 px, and factor 1.25 gives column 5 45 px. Both
        // width and preferred width are set because auto-resize is off. The model needs at least
        // seven columns.
        float factor = GUIDefaults.getFontScaleFactor();
        TableColumnModel cm = table.getColumnModel();
        cm.getColumn(0).setWidth((int) (120 * factor));
        cm.getColumn(1).setWidth((int) (120 * factor));
        cm.getColumn(2).setWidth((int) (90 * factor));
        cm.getColumn(3).setWidth((int) (45 * factor));
        cm.getColumn(4).setWidth((int) (40 * factor));
        cm.getColumn(5).setWidth((int) (36 * factor));
        cm.getColumn(6).setWidth((int) (120 * factor));
        cm.getColumn(0).setPreferredWidth((int) (120 * factor));
        cm.getColumn(1).setPreferredWidth((int) (120 * factor));
        cm.getColumn(2).setPreferredWidth((int) (90 * factor));
        cm.getColumn(3).setPreferredWidth((int) (45 * factor));
        cm.getColumn(4).setPreferredWidth((int) (40 * factor));
        cm.getColumn(5).setPreferredWidth((int) (36 * factor));
        cm.getColumn(6).setPreferredWidth((int) (120 * factor));
        // A whole-table change event makes the table redraw with the new model, editors and
        // widths.
        table.tableChanged(new TableModelEvent(model));
    }

    public DataTableModel getModel() {
        return model;
    }

    public Component getComponent() {
        return this;
    }

    public String getHintText() {
        return decodeString("");
    }

    public void validateData() throws Exception {
        // Validation is delegated to the host's task model.
        wizard.taskModel.validateTasks(16);
    }

    /**
     * JPanel's constructor calls updateUI before this class's fields are assigned, so wizard can
     * still be null here.
     */
    public void updateUI() {
        super.updateUI();
        if (wizard != null) {
            wizard.refreshComponent((JComponent) this);
        }
    }

    /**
     * Copies the table's current model into the selected task; when no task is selected it returns
     * without error.
     */
    void applyChanges() throws Exception {
        if (selectedItem == null) {
            return;
        }
        DataManagerTask item = selectedItem;
        if (item == null) {
            throw new Exception(decodeString(""));
        }
        item.setModel(getModel());
    }

    /**
     * A failure while saving is shown in an error dialog, but the page is still reported complete
     * to the host.
     */
    public void performAction() throws Exception {
        try {
            applyChanges();
        } catch (Exception ex) {
            NarrowOptionPane.showErrorDialog(wizard.getDialogParent(), ex.getMessage());
        }
        wizard.completePage((WizardPage) this);
    }

    /**
     * Disables the status text, extra and back buttons and restores the divider position held by
     * the host. It then calls valueChanged with a null event, which that method never reads, to
     * load the dialog's current row.
     */
    public void notifyBeforeDisplay() {
        wizard.getWizardDialog().statusText.setEnabled(false);
        wizard.getWizardDialog().extraButton.setEnabled(false);
        wizard.getWizardDialog().backButton.setEnabled(false);
        splitPane.setDividerLocation(wizard.dividerLocation);
        valueChanged(null);
    }

    /**
     * Builds the label from the 1-based row position and the task count; e.g. rowIndex 2 of 5 rows
     * shows 3 and 5. The source property is added as a DatabaseObject's text, a File's name only,
     * or fixed text for a NewObject; any other type adds only the separator. With no target, the
     * label ends after the source part.
     */
    private void showRowDetails(int rowIndex) {
        StringBuffer sb = new StringBuffer(decodeString("") + (rowIndex + 1) + decodeString("") +
            wizard.taskModel.getRowCount() + "");
        DataManagerTask item = wizard.taskModel.getTask(rowIndex);

        Object obj = null;
        if (item.getSource() != null) {
            obj = item.getSource().getProperty(decodeString(""));
            sb.append(decodeString(""));
            if (obj instanceof DatabaseObject) {
                sb.append(obj);
            } else if (obj instanceof File) {
                sb.append(((File) obj).getName());
            } else if (obj instanceof NewObject) {
                sb.append(decodeString(""));
            }
        }
        obj = item.getTarget();

        if (obj == null) {
            detailLabel.setText(sb.toString());
            return;
        }
        obj = item.getTarget().getProperty(decodeString(""));
        sb.append(decodeString(""));
        if (obj instanceof DatabaseObject) {
            sb.append(obj);
        } else if (obj instanceof File) {
            sb.append(((File) obj).getName());
        }
        detailLabel.setText(sb.toString());
    }

    public Object getPageProperty(String propertyName) {
        return null;
    }

    public void setRelativePages(WizardPage[] relatives) {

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
     * With the selection cleared, the next valueChanged has no earlier task to write the table
     * model into.
     */
    public void allowToGoBack() throws Exception {
        selectedItem = null;
    }

    private void initComponents() throws Exception {
        this.setLayout(pageLayout);
        hintLabel.setText(decodeString(""));
        // With large Windows fonts the button is fixed at 190 px wide and the field height plus 5
        // tall. Otherwise it is 140 px preferred, up to 200, and 23 px tall.
        if (GUIDefaults.isWindowsLargeFont()) {
            actionButton.setMaximumSize(
                new Dimension(190, GUIDefaults.getFieldHeight() + 5));
            actionButton.setMinimumSize(
                new Dimension(190, GUIDefaults.getFieldHeight() + 5));
            actionButton.setPreferredSize(
                new Dimension(190, GUIDefaults.getFieldHeight() + 5));

        } else {
            actionButton.setMaximumSize(new Dimension(200, 23));
            actionButton.setMinimumSize(new Dimension(140, 23));
            actionButton.setPreferredSize(new Dimension(140, 23));
        }
        actionButton.setToolTipText("");
        actionButton.setMargin(new Insets(2, 10, 2, 10));
        actionButton.setText(decodeString(""));
        actionButton.addActionListener(new DetailsButtonListener(this));
        contentPanel.setLayout(gridLayout);
        detailLabel.setText(decodeString(""));
        detailLabel.setFont(detailLabel.getFont().deriveFont(Font.BOLD));
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        listPanel.setLayout(listLayout);
        listPanel.addComponentListener(new ResizeListener(
            this));
        scrollPane.setBorder(loweredBorder);
        this.add(contentPanel, decodeString("").length() == 0 ? null : decodeString(""));
        // Grid rows: row 0 is the detail label across two columns, row 1 the hint, row 2 the table
        // scroll pane, which takes the extra space through weights of 1.0, and row 3 the button,
        // right-aligned in column 1.
        contentPanel.add(hintLabel, new GridBagConstraints(0, 1, 1, 1, 0.0,
            0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 0), 0, 0));
        contentPanel.add(detailLabel, new GridBagConstraints(0, 0, 2, 1, 1.0,
            0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 0, 10, 0), 0, 0));
        contentPanel.add(scrollPane, new GridBagConstraints(0, 2, 2, 1, 1.0,
            1.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 2, 0, 2), 0, 0));
        contentPanel.add(actionButton, new GridBagConstraints(1, 3, 1, 1, 0.0,
            0.0
            , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 0, 4, 8), 0, 0));
        scrollPane.getViewport().add(table, null);
    }

    void handleMouse(MouseEvent e) {
    }

    /**
     * Shows no dialog when no task is selected or the task has no source; otherwise the source's
     * table opens in a 450 by 350 panel.
     */
    void showDetailsDialog(ActionEvent e) {
        JTable detailTable = new JTable();
        if (selectedItem == null || selectedItem.getSource() == null) {
            return;
        }

        detailTable.setModel(selectedItem.getSource().getTableModel());
        TableSorter.wrapTable(detailTable);
        NodeAnalyzer.setupTable(detailTable);

        JScrollPane dialogScrollPane = new JScrollPane(detailTable);
        JPanel wrapperPanel = new JPanel();
        wrapperPanel.setLayout(new BorderLayout());
        wrapperPanel.setMinimumSize(new Dimension(450, 350));
        wrapperPanel.setPreferredSize(new Dimension(450, 350));
        wrapperPanel.add(dialogScrollPane);
        JOptionPane.showMessageDialog(wizard.getDialogParent(), wrapperPanel,
            decodeString(""),
            JOptionPane.PLAIN_MESSAGE);
    }

    /**
     * Stored on the host so notifyBeforeDisplay can restore the position on the next display.
     */
    void saveDividerLocation(ComponentEvent e) {
        wizard.dividerLocation = splitPane.getDividerLocation();
    }

    /**
     * A negative row means nothing is selected, and nothing changes. The order matters: edits are
     * saved into the old selectedItem before it is replaced. Switching first would write the old
     * table's model into the newly selected task.
     */
    public void valueChanged(ListSelectionEvent e) {
        int row = wizard.getWizardDialog().getSelectedRow();
        if (row < 0) {
            return;
        }
        showRowDetails(row);

        try {
            applyChanges();
        } catch (Exception ex) {
            NarrowOptionPane.showErrorDialog(wizard.getDialogParent(), ex.getMessage());
        }
        DataManagerTask item = wizard.taskModel.getTask(row);
        selectedItem = item;
        setModel(item.getModel());
    }

    // XORs each character with a repeating five-value key
    private static String decodeString(String argString) {
        char[] chars = argString.toCharArray();
        int length = chars.length;
        if (length == 0) return argString;
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 77;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < length);
        return new String(chars);
    }
}
