/*
 * Builds and drives a data manager wizard as a workspace document: open creates the host, picks
 * the page sequence by type and registers a WizardDocument whose onComplete calls complete. The
 * host owns the task table, whose row selection the pages listen to; state, kind and file decide
 * each task's direction and file path. completePage must run for the last object page before
 * finishing, because it assigns files, orders the rows and puts the listing into the shared
 * context that the ignore page was given. complete then builds one job per task through createJob
 * and runs them one after another.
 */
package com.alvino.datamanager.wizard;

import com.alvino.common.Folders;
import com.alvino.dataeditor.InformixDataEditorModule;
import com.alvino.datamanager.DataManagerTask;
import com.alvino.datamanager.FileRecord;
import com.alvino.datamanager.RowProperties;
import com.alvino.global.scheduler.JobEditorWizardContextConstants;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.workspace.JobProcessor;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.GenericWizardContext;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.ifxstudio.util.WizardPage;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * The export (2), import (1) and copy (3) wizards on the data manager's pages: the object page
 * (copy: the source and the target page), the column page and the ignore page, with the task
 * list (WizardDialog) above them. Its extra button picks more objects (SelectionDialog); when
 * the last object page is done each task gets its file and the tasks are ordered by the
 * references of their objects. Finish hands each task that is not ignored, in that order, to
 * the module's libraries: "unload" (table to file), "load" (file to table), a copy as both
 * (CompoundJob, through a file in the stage folder that is deleted afterwards).
 */
public class WizardHost implements JobHost {
    /**
     * State numbering differs from task kinds: state 2 maps to kind 1 and state 1 to kind 2, see
     * kind(); wizardType holds the same value as state.
     */
    public int state;
    int wizardType;
    final DataObjectPage objectPage;
    final DataObjectPage targetPage;
    final ListingDetailPage listingPage = new ListingDetailPage();
    final IgnoreSelectionPage ignorePage = new IgnoreSelectionPage();
    final GenericWizardContext context = new GenericWizardContext();
    final WizardDialog table = new WizardDialog();
    /**
     * Not a second dialog: the same object as table, under another name.
     */
    final WizardDialog taskModel = table;
    WizardDialog currentTask;
    WizardDocument document;
    String result;
    int dividerLocation = 150;
    /**
     * The file or folder given at the start; it is null when opened by type or for a copy, and
     * then giveFile falls back to the configured folders.
     */
    final File file;

    WizardHost(int state, File file) {
        this.state = state;
        this.file = file;
        wizardType = state;
        // Import (state 1) opens the object page in mode 1 and every other type in mode 2; only a
        // copy adds a target page, in mode 1.
        objectPage = new DataObjectPage(state == 1 ? 1 : 2);
        targetPage = state == 3 ? new DataObjectPage(1) : null;
        objectPage.setWizard(this);
        if (targetPage != null) {
            targetPage.setWizard(this);
        }
        listingPage.setWizard(this);
        ignorePage.setContext(context);
        // Starts with one empty task of the wizard's kind, so the pages have a row before any
        // objects are picked.
        table.addRow(new DataManagerTask(kind()));
        table.extraButton.addActionListener(new AddObjectsListener(this));
        // The pages listen to the row selection, so they are told whenever the selected task
        // changes.
        table.taskTable.getSelectionModel().addListSelectionListener(objectPage);
        table.taskTable.getSelectionModel().addListSelectionListener(listingPage);
        if (targetPage != null) {
            table.taskTable.getSelectionModel().addListSelectionListener(targetPage);
        }
    }

    /** The type of the wizard's tasks: 1 export, 2 import, 3 copy. */
    int kind() {
        // Example: state 2 gives 1, state 1 gives 2, and any other state, including 3, gives 3.
        return state == 2 ? 1 : state == 1 ? 2 : 3;
    }

    public static WizardHost openWizard(int type) {
        return open(type, null);
    }

    public static WizardHost startExport(File file) {
        return open(2, file);
    }

    public static WizardHost startImport(File file) {
        return open(1, file);
    }

    public static WizardHost startCopy(Object source) {
        return open(3, null);
    }

    /**
     * This page order is what completePage relies on: the last object page is the target page for
     * a copy and the object page otherwise.
     */
    static WizardHost open(int type, File file) {
        final WizardHost host = new WizardHost(type, file);
        WizardPage[] pages = type == 3
            ? new WizardPage[] {host.objectPage, host.targetPage, host.listingPage, host.ignorePage}
            : new WizardPage[] {host.objectPage, host.listingPage, host.ignorePage};
        host.document = new WizardDocument(pages) {
            public void onComplete() {
                // Finishing the document runs every task through complete.
                host.complete();
            }
        };
        host.document.updateForState(host);
        host.document.showInSplitPane(host.table.taskPanel);
        StudioApplication.getCurrentWorkspace().addDocument(host.document);
        return host;
    }

    /** Lets the user pick the objects of the tasks among the tables of the page's database; a database error is shown as the pages show theirs. */
    void selectObjects() {
        // Without an accessor on the object page there is no database to list, so the button does
        // nothing.
        DatabaseAccessor accessor = objectPage.accessor;
        if (accessor == null) {
            return;
        }
        Vector items = new Vector();
        Vector checked = new Vector();
        HashMap nodeTasks = new HashMap();
        try {
            DatabaseObject[] tables = accessor.getTables();
            for (int i = 0; i < tables.length; i++) {
                items.add(tables[i]);
            }
        } catch (Exception e) {
            NarrowOptionPane.showErrorDialog(getOwnerFrame(), e.getMessage());
            return;
        }
        // Every listed table gets a task before the dialog opens: an existing row is reused
        // (keeping its settings) and pre-checked, and any other table gets a fresh task.
        for (int i = 0; i < items.size(); i++) {
            DatabaseObject object = (DatabaseObject) items.get(i);
            DataManagerTask task = findTask(object);
            if (task != null) {
                checked.add(object);
            } else {
                task = newTask(object);
            }
            // Reused tasks get their file again too, so their paths follow the current row count
            // and settings.
            giveFile(task);
            nodeTasks.put(object, task);
        }
        SelectionDialog dialog = new SelectionDialog(getOwnerFrame(), items, checked, nodeTasks);
        dialog.setVisible(true);
        // On cancel the rows stay as they were.
        if (!dialog.confirmed) {
            return;
        }
        // Rows are rebuilt in the order getTables returned the tables, not in the order they were
        // picked, and tables left unchecked lose their rows.
        table.rows.clear();
        table.added.clear();
        for (int i = 0; i < items.size(); i++) {
            if (dialog.selected.contains(items.get(i))) {
                table.addRow((DataManagerTask) nodeTasks.get(items.get(i)));
            }
        }
    }

    private DataManagerTask findTask(DatabaseObject object) {
        for (int i = 0; i < table.getRowCount(); i++) {
            DatabaseObject known = tableOf(table.getRow(i));
            // String.valueOf turns a null owner into "null", so two tables without an owner still
            // match when their names are equal.
            if (known != null && known.getName().equals(object.getName())
                    && String.valueOf(known.getOwner()).equals(String.valueOf(object.getOwner()))) {
                return table.getRow(i);
            }
        }
        return null;
    }

    private DataManagerTask newTask(DatabaseObject object) {
        DataManagerTask task = new DataManagerTask(kind());
        // An import (kind 2) records the table as its target, and export and copy record it as
        // their origin, which is what tableOf reads back.
        if (task.getKind() == 2) {
            task.setTargetRef(new FileRecord(object));
        } else {
            task.setOriginRef(new FileRecord(object));
        }
        task.setDatabase(object.getDatabase());
        task.getProperties().setProperty(RowProperties.TEXT_KEY, objectPage.getObjectText(object));
        return task;
    }

    /** The table of the task: the target of an import, else the origin; null before one is chosen. */
    static DatabaseObject tableOf(DataManagerTask task) {
        FileRecord record = task.getKind() == 2 ? task.getTarget() : task.getSource();
        return record == null ? null : record.getObject();
    }

    /**
     * The file of the task's table: the file given at the start, a file named after the table in
     * the folder given at the start, in the module's unload folder or in the stage folder. An
     * export's target and an import's origin are that file; a copy goes through it.
     */
    void giveFile(DataManagerTask task) {
        DatabaseObject object = tableOf(task);
        if (object == null) {
            return;
        }
        String path = InformixDataEditorModule.unloadPath.getString();
        // Folder: the given folder itself or the parent of a given file; with nothing given, the
        // unload path setting if it is non-empty, else the stage folder.
        File folder = file != null ? (file.isDirectory() ? file : file.getAbsoluteFile().getParentFile())
            : path != null && path.length() > 0 ? new File(path) : Folders.get(Folders.STUDIO_DATA_STAGE);
        // Example: started with file x.unl and a single row, the task uses x.unl itself; with
        // three rows, a table named orders gets orders.unl in the same folder.
        File taskFile = file != null && !file.isDirectory() && table.getRowCount() <= 1 ? file
            : new File(folder, object.getName() + ".unl");
        FileRecord record = new FileRecord(taskFile);
        record.setDatabaseObject(object);
        // Export (kind 1) writes into the file, so it becomes the target; import (kind 2) reads
        // from it, so it becomes the origin; a copy keeps it as its file ref.
        if (task.getKind() == 1) {
            task.setTargetRef(record);
        } else if (task.getKind() == 2) {
            task.setOriginRef(record);
        } else {
            task.setFileRef(record);
        }
    }

    /** The separator of the files: the module's setting, else '|'. */
    static char getDelimiter() {
        String text = InformixDataEditorModule.unloadSeparator.getString();
        // Only the first character of the setting counts; e.g. ",;" gives ','.
        return text != null && text.length() > 0 ? text.charAt(0) : '|';
    }

    /** Runs the tasks; the rows moved, or why not, in the wizard's header and status. */
    String complete() {
        Set ignored = (Set) context.getProperty(JobEditorWizardContextConstants.DATA_MANAGER_IGNORE_SET);
        result = null;
        boolean failed = false;
        // The loop stops after the first failing job, so later tasks are never run.
        for (int i = 0; i < table.getRowCount() && !failed; i++) {
            DataManagerTask task = table.getRow(i);
            // If the context holds no ignore set, every task runs.
            if (ignored != null && ignored.contains(task)) {
                continue;
            }
            JobProcessor job = createJob(task);
            job.run();
            failed = job.getError() != null;
            // result keeps only the last job's outcome: its error message, or its getCounter(null)
            // as text; if every task is ignored it stays null.
            result = failed ? job.getError().getMessage() : "" + job.getCounter(null);
        }
        document.setHeaderSmallText(result);
        document.syncStatus(result);
        return result;
    }

    JobProcessor createJob(DataManagerTask task) {
        // The file is taken from the primary record for an export and from the secondary record
        // otherwise, and the value under the key "" must be a File.
        File taskFile = (File) (task.getKind() == 1 ? task.getPrimaryRecord() : task.getSecondaryRecord()).getValue("");
        if (task.getKind() == 1) {
            return new TaskJob("unload", task.getSource().getObject(), taskFile.getPath(), getDelimiter());
        }
        if (task.getKind() == 2) {
            return new TaskJob("load", task.getTarget().getObject(), taskFile.getPath(), getDelimiter());
        }
        // A copy creates the folder of its intermediate file first; both halves use '|' whatever
        // the separator setting, so the load reads exactly what the unload wrote.
        taskFile.getParentFile().mkdirs();
        return new CompoundJob(this, new TaskJob("unload", task.getSource().getObject(), taskFile.getPath(), '|'),
            new TaskJob("load", task.getTarget().getObject(), taskFile.getPath(), '|'), taskFile);
    }

    WizardDialog getTable() {
        return table;
    }

    WizardDialog getWizardDialog() {
        return table;
    }

    Frame getOwnerFrame() {
        return StudioApplication.getCurrentFrame();
    }

    Frame getDialogParent() {
        return getOwnerFrame();
    }

    /** An accessor can serve the wizard when it is connected. */
    boolean canUseAccessor(DatabaseAccessor accessor) {
        // Only a null accessor is refused; no connection check is made here.
        return accessor != null;
    }

    /**
     * A page is done. After the last object page each task gets its file and the tasks are ordered
     * by their references; the ignore page gets the listing.
     */
    void completePage(WizardPage page) {
        // Every other page returns at once; for a copy, completing the object page does nothing,
        // and only the target page triggers this.
        if (page != (targetPage != null ? targetPage : objectPage)) {
            return;
        }
        // Files are assigned again for all rows, because rows may have been added or removed since
        // they were first given.
        for (int i = 0; i < table.getRowCount(); i++) {
            giveFile(table.getRow(i));
        }
        // Ordering comes before the listing is published, so the listing and complete both see the
        // rows in run order.
        table.order();
        context.setProperty(JobEditorWizardContextConstants.DATA_MANAGER_JOB_LISTING, new WizardFlags(table.rows));
    }

    /** The wizard's parts outside the page (the task list, the ordering dialog) follow the look and feel. */
    void updateComponentUI(Component component) {
        // The separate tree updates happen only when the component lies outside the task panel.
        if (!SwingUtilities.isDescendingFrom(component, table.taskPanel)) {
            SwingUtilities.updateComponentTreeUI(table.taskPanel);
            SwingUtilities.updateComponentTreeUI(table.getContentPane());
        }
    }

    void refreshComponent(JComponent component) {
        updateComponentUI(component);
    }
}
