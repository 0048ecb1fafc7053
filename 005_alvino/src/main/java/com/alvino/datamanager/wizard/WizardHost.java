package com.alvino.datamanager.wizard;

import com.alvino.common.Folders;
import com.alvino.datamanager.DataManagerTask;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.WizardPage;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;

/**
 * The export (2), import (1) and copy (3) wizards: a wizard document over a table page and a
 * file page (copy: two table pages; export, import: the first commit's DataObjectPage over a
 * task row). Finish hands the work to the unload engine's libraries
 * ("unload": table to file, "load": file to table; copy goes through a file in the stage
 * folder, deleted afterwards).
 */
public class WizardHost {
    public int state;
    final TransferPage source;
    final TransferPage target;
    /** Export, import: the first commit's page for the table (or query) to unload, or to load into. */
    final DataObjectPage objectPage;
    WizardDocument document;
    String result;
    int wizardType;
    final WizardDialog table = new WizardDialog();
    WizardDialog currentTask;

    WizardHost(int state) {
        this.state = state;
        wizardType = state;
        source = new TransferPage(state == 1);
        target = new TransferPage(state == 2);
        objectPage = state == 3 ? null : new DataObjectPage(state == 2 ? 2 : 1);
        if (objectPage != null) {
            objectPage.setWizard(this);
            table.rows.add(new DataManagerTask(state == 2 ? 1 : 2));
        }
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

    static WizardHost open(int type, File file) {
        final WizardHost host = new WizardHost(type);
        if (file != null) {
            (type == 1 ? host.source : host.target).fileField.setText(file.getPath());
        }
        host.document = new WizardDocument(new WizardPage[] {type == 2 ? host.objectPage : host.source, type == 1 ? host.objectPage : host.target}) {
            public void onComplete() {
                host.complete();
            }
        };
        host.document.updateForState(host);
        StudioApplication.getCurrentWorkspace().addDocument(host.document);
        return host;
    }

    /** Runs the transfer; the rows moved, or why not, in the wizard's header and status. */
    String complete() {
        try {
            if (state == 2) {
                result = run("unload", table.getRow(0).getOriginRef().getObject(), target.getFile().getPath(), target.getDelimiter());
            } else if (state == 1) {
                result = run("load", table.getRow(0).getTargetRef().getObject(), source.getFile().getPath(), source.getDelimiter());
            } else {
                Folders.get(Folders.STUDIO_DATA_STAGE).mkdirs();
                File stage = File.createTempFile("copy", ".unl", Folders.get(Folders.STUDIO_DATA_STAGE));
                try {
                    result = run("unload", source.getTable(), stage.getPath(), '|');
                    if (result.startsWith("rows")) {
                        result = run("load", target.getTable(), stage.getPath(), '|');
                    }
                } finally {
                    stage.delete();
                }
            }
        } catch (Exception e) {
            result = String.valueOf(e.getMessage());
        }
        document.setHeaderSmallText(result);
        document.syncStatus(result);
        return result;
    }

    static String run(String libraryId, DatabaseObject table, String path, char delimiter) throws Exception {
        ExtensionLibrary library = ExtensionManager.getLibrary(libraryId);
        Object rows = library == null ? null
            : library.invokeMethod(0, new Object[] {table, path, Character.valueOf(delimiter), null}, null);
        return rows == null ? "The unload engine is not loaded" : "rows: " + rows;
    }

    WizardDialog getTable() {
        return table;
    }

    Frame getOwnerFrame() {
        return StudioApplication.getCurrentFrame();
    }

    /** An accessor can serve the wizard when it is connected. */
    boolean canUseAccessor(DatabaseAccessor accessor) {
        return accessor != null;
    }

    /** A page is done; its choice is already in the task row. */
    void completePage(DataObjectPage page) {
    }

    void updateComponentUI(Component component) {
    }
}
