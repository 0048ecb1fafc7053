/*
 * Wizard page that lists jobs in a sortable table and, when its action runs, stores the table
 * model's ignore set in the shared wizard context. The first time the page is about to be shown,
 * it reads the job listing from the context under the job-listing key. It then builds the table
 * model once and caches it, so later visits reuse the same model and keep any choices made.
 * performAction reads that cached model, so notifyBeforeDisplay must have run before it.
 */
package com.alvino.datamanager.wizard;

import com.alvino.global.scheduler.JobEditorWizardContextConstants;
import com.alvino.ifxstudio.util.ContextWizardPage;
import com.alvino.ifxstudio.util.GenericWizardContext;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.ifxstudio.util.TableSorter;
import com.alvino.ifxstudio.util.WizardPage;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Wizard page that shows the job listing and stores the set of entries to ignore
 * in the wizard context.
 */
public class IgnoreSelectionPage extends JPanel implements ContextWizardPage {

    /**
     * Set through setContext; notifyBeforeDisplay and performAction both read it, so it must be
     * assigned before the page is shown.
     */
    GenericWizardContext context;
    private JTable table;
    private TableModel tableModel;

    //Construct the page
    public IgnoreSelectionPage() {
        // One GridBag cell with both weights at 1.0 and BOTH fill, so the scroll pane takes all
        // the page's space inside 5-pixel top/bottom and 10-pixel side margins.
        this.setLayout(new GridBagLayout());
        JScrollPane scrollPane = new JScrollPane();
        GridBagConstraints gc = new GridBagConstraints();
        gc.weighty = 1.0D;
        gc.weightx = 1.0D;
        gc.insets = new Insets(5, 10, 5, 10);
        gc.fill = GridBagConstraints.BOTH;
        gc.gridx = 0;
        gc.gridy = 0;
        this.add(scrollPane, gc);

        table = new JTable();
        scrollPane.setViewportView(table);
    }

    public Component getComponent() {
        return this;
    }

    public String getHintText() {
        return decodeString("");
    }

    public void validateData() throws Exception {

    }

    public void performAction() throws Exception {
        Set ignoreSet = ((IgnoreTableModel) tableModel).getIgnoreSet();
        getContext().setProperty(JobEditorWizardContextConstants.DATA_MANAGER_IGNORE_SET, ignoreSet);
    }

    public void notifyBeforeDisplay() {
        // The null check makes the setup run only on the first display; a second display skips it
        // and keeps the existing model and renderers.
        if (tableModel == null) {
            WizardFlags jobList = (WizardFlags) getContext()
                .getProperty(JobEditorWizardContextConstants.
                    DATA_MANAGER_JOB_LISTING);
            getTable().setModel(getTableModel(jobList));
            TableSorter.wrapTable(getTable());

            // Widths and renderers are set by index 0 to 2, so the listing model needs at least
            // three columns.
            ServerStudioUtils.setColumnPixelWidths(getTable(), new int[]{150, 150, 300});
            getTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer());
            getTable().getColumnModel().getColumn(1).setCellRenderer(new TextCellRenderer());
            // The status renderer is given the whole listing, not only the cell value it draws.
            getTable().getColumnModel()
                .getColumn(2).setCellRenderer(new StatusCellRenderer(jobList));
        }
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

    public void allowToGoBack() throws Exception {

    }

    public GenericWizardContext getContext() {
        return context;
    }

    public void setContext(GenericWizardContext wizardContext) {
        this.context = wizardContext;
    }

    /**
     * Lazily creates and caches the model; once it exists the listing argument is ignored, so a
     * second call with another listing still returns the first model.
     */
    public TableModel getTableModel(WizardFlags listing) {
        if (tableModel == null) {
            tableModel = new IgnoreTableModel(listing);
        }
        return tableModel;
    }

    protected JTable getTable() {
        return table;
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
                    key = 87;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < length);
        return new String(chars);
    }

}
