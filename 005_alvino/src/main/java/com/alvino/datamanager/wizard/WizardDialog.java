/*
 * Keeps the wizard's tasks in two lists. rows is the order shown and used; added is the order the
 * tasks arrived in, which reset restores. The task panel shows rows through TaskModel, while the
 * dialog's own content is only a progress bar used during ordering. order gathers the tasks' table
 * objects and builds a reference graph on the calling thread. It then starts the worker and the
 * progress timer and shows this modal dialog; once the dialog is hidden, the rows are reordered
 * through WizardFlags and repainted. The static accessors give other classes of the package access
 * to the graph, nodes, settings and listener.
 */
package com.alvino.datamanager.wizard;

import com.alvino.datamanager.DataManagerTask;
import com.alvino.datamanager.FileRecord;
import com.alvino.datamanager.NodeResult;
import com.alvino.datamanager.RowProperties;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.reference.ReferenceAnalyzer;
import com.alvino.ifxstudio.api.reference.ReferenceAnalyzerException;
import com.alvino.ifxstudio.api.reference.ReferenceAnalyzerListener;
import com.alvino.ifxstudio.api.reference.ReferenceGraph;
import com.alvino.ifxstudio.api.reference.ReferenceProviderRegistry;
import com.alvino.ifxstudio.api.reference.ReferenceTools;
import com.alvino.ifxstudio.api.workspace.StudioApplication;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.table.AbstractTableModel;

/**
 * The task list of a data manager wizard (shown above its pages: the tasks, a status line and
 * the buttons to add objects, remove the selected task, order the tasks by their references and
 * put them back in the order they were added) and the dialog that shows the ordering's progress:
 * the tasks' objects are analyzed by the registered reference analyzer, then sorted so that
 * each object comes after those it refers to (TopoSortTask on a worker thread).
 */
class WizardDialog extends JDialog {
    /** How many steps deep the references are followed. */
    static final int DEPTH = 4;

    final JLabel statusText = new JLabel();
    final JButton extraButton = new JButton();
    final JButton backButton = new JButton();
    final JButton nextButton = new JButton();
    final JButton resetButton = new JButton();
    /**
     * The display and working order; order and reset replace its contents.
     */
    final List rows = new ArrayList();
    /**
     * The arrival order. addRow and onBack change it; ordering never does.
     */
    final List added = new ArrayList();
    final JTable taskTable = new JTable(new TaskModel());
    final JPanel taskPanel = new JPanel(new BorderLayout());
    final JProgressBar progressBar = new JProgressBar();
    /**
     * Fires every 200 ms. ProgressUpdater reads result on each tick to set the bar's mode.
     */
    final Timer timer = new Timer(200, new ProgressUpdater(this));
    int selectedRow;
    ReferenceGraph graph;
    DatabaseObject[] nodes;
    final Map settings = new HashMap();
    NodeResult result;
    ReferenceAnalyzerListener callback;
    Thread worker;

    WizardDialog() {
        super(StudioApplication.getCurrentFrame(), true);
        taskTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        taskTable.setTableHeader(null);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(statusText);
        buttons.add(extraButton);
        buttons.add(backButton);
        buttons.add(nextButton);
        buttons.add(resetButton);
        backButton.addActionListener(new BackActionListener(this));
        nextButton.addActionListener(new NextActionListener(this));
        resetButton.addActionListener(new ResetActionListener(this));
        taskPanel.add(new JScrollPane(taskTable), BorderLayout.CENTER);
        taskPanel.add(buttons, BorderLayout.SOUTH);
        progressBar.setIndeterminate(true);
        getContentPane().add(progressBar, BorderLayout.CENTER);
        setSize(300, 80);
        // the key OrderComparator reads the place of an object by (hidden, so empty)
        settings.put(ReferenceTools.ORDER_PROPERTY, "");
    }

    void addRow(DataManagerTask task) {
        rows.add(task);
        // Kept in both lists, so reset can return to the arrival order.
        added.add(task);
        rowsChanged();
    }

    int getRowCount() {
        return rows.size();
    }

    DataManagerTask getRow(int index) {
        return (DataManagerTask) rows.get(index);
    }

    DataManagerTask getTask(int index) {
        return getRow(index);
    }

    /** The selected task; the first when none is selected. */
    int getSelectedRow() {
        int row = taskTable.getSelectedRow();
        // Falls back to selectedRow only when nothing is selected and rows exist; an empty list
        // gives -1. Example: three rows with none selected give selectedRow, which starts at 0.
        return row >= 0 ? row : rows.isEmpty() ? -1 : selectedRow;
    }

    /** Shows the tasks' texts again; the selection stays. */
    void refresh() {
        ((AbstractTableModel) taskTable.getModel()).fireTableRowsUpdated(0, rows.size() - 1);
        statusText.repaint();
    }

    private void rowsChanged() {
        ((AbstractTableModel) taskTable.getModel()).fireTableDataChanged();
    }

    /** A page's Next, and Back away from it, is refused while a task lacks what it chooses (flag 1 origin, 2 target). */
    void markInvalid(int flag) throws Exception {
        validateTasks(flag);
    }

    /** Each task needs an origin (flag 1 or 16) and a target (flag 2 or 16); the refusal names the task by its text. */
    void validateTasks(int flags) throws Exception {
        for (int i = 0; i < rows.size(); i++) {
            DataManagerTask task = getRow(i);
            // && binds before ||, so each test pairs one mask with one record. Mask 17 is bits 1
            // and 16, and mask 18 is bits 2 and 16. Example: flags 1 checks only origins, 2 only
            // targets, 3 or 16 both, and 4 neither. The first failing row is selected, and the
            // loop stops with that row's text as the message.
            if ((flags & 17) != 0 && task.getSource() == null || (flags & 18) != 0 && task.getTarget() == null) {
                taskTable.getSelectionModel().setSelectionInterval(i, i);
                throw new Exception(task.getProperties().getProperty(RowProperties.TEXT_KEY));
            }
        }
    }

    void setBackEnabled(boolean enabled) {
        backButton.setEnabled(enabled);
    }

    void setNextEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
    }

    /**
     * Orders the tasks by the references of their objects: the graph is built, then sorted on the
     * worker thread while this dialog shows the progress; the tasks follow their objects' places.
     * Without an analyzer, or when the analysis fails, the order stays.
     */
    void order() {
        List objects = new ArrayList();
        for (int i = 0; i < rows.size(); i++) {
            // Only each task's primary record counts, and rows without a table object are skipped,
            // so the analyzed array can be shorter than rows.
            FileRecord record = getRow(i).getPrimaryRecord();
            if (record != null && record.getDatabaseObject() != null) {
                objects.add(record.getDatabaseObject());
            }
        }
        ReferenceAnalyzer analyzer = ReferenceProviderRegistry.getAnalyzer();
        // With nothing to analyze, the method returns before the dialog or worker is touched, and
        // the order stays.
        if (analyzer == null || objects.isEmpty()) {
            return;
        }
        nodes = (DatabaseObject[]) objects.toArray(new DatabaseObject[objects.size()]);
        result = new NodeResult();
        callback = new ReferenceSearchListener(result);
        try {
            // The graph is built here, on the calling thread and before the dialog shows; only the
            // next step runs on the worker.
            graph = analyzer.analyze(nodes, DEPTH, callback);
        } catch (ReferenceAnalyzerException e) {
            // A failed analysis only puts its message on the status line.
            statusText.setText(e.getMessage());
            return;
        }
        worker = new Thread(new TopoSortTask(this));
        timer.start();
        worker.start();
        setLocationRelativeTo(getOwner());
        // The dialog is modal, so this call blocks until something hides it; the lines below run
        // only after that.
        setVisible(true);
        // added is left untouched, so reset can still restore the arrival order after this
        // reordering.
        new WizardFlags(rows).order();
        refresh();
    }

    static ReferenceGraph getGraph(WizardDialog dialog) {
        return dialog.graph;
    }

    static DatabaseObject[] getNodes(WizardDialog dialog) {
        return dialog.nodes;
    }

    static Map getSettings(WizardDialog dialog) {
        return dialog.settings;
    }

    static ReferenceAnalyzerListener getCallback(WizardDialog dialog) {
        return dialog.callback;
    }

    static void setWorker(WizardDialog dialog, Thread worker) {
        dialog.worker = worker;
    }

    /** Puts the tasks back in the order they were added. */
    static void reset(WizardDialog dialog) {
        // Tasks removed with onBack are gone from added too, so they do not come back.
        dialog.rows.clear();
        dialog.rows.addAll(dialog.added);
        dialog.rowsChanged();
    }

    /** Removes the selected task. */
    void onBack(ActionEvent e) {
        int row = taskTable.getSelectedRow();
        // The last remaining task cannot be removed. ArrayList.remove(Object) drops the first
        // equal entry from added, which matches the task just taken from rows.
        if (row >= 0 && rows.size() > 1) {
            added.remove(rows.remove(row));
            rowsChanged();
        }
    }

    void onNext(ActionEvent e) {
        order();
    }

    /** One column: the text of each task. */
    class TaskModel extends AbstractTableModel {
        public int getRowCount() {
            return rows.size();
        }

        public int getColumnCount() {
            return 1;
        }

        public Object getValueAt(int row, int column) {
            // Reads the row's text property. The table has no header, so there are no column
            // names.
            return getRow(row).getProperties().getProperty(RowProperties.TEXT_KEY);
        }
    }
}
