/*
 * Export masking reuses the in-place runner's dialog and helpers. run opens the dialog with this
 * listener and the .dme filter. When the dialog fires its finish action, actionPerformed gathers
 * the tables, exports each in turn and hands a report to the shared done step, which saves the
 * task and shows the report. A failure on one table goes on that table's report line, and the next
 * table still runs.
 */
package com.alvino.datamasking.wizard.exportmasking;

import com.alvino.common.Folders;
import com.alvino.dataeditor.InformixDataEditorModule;
import com.alvino.datamasking.MaskingGeneratorDefaults;
import com.alvino.datamasking.model.DataMaskingExportOpener;
import com.alvino.datamasking.model.Masking;
import com.alvino.datamasking.wizard.DataMaskingDialog;
import com.alvino.datamasking.wizard.inplacemasking.InPlaceMaskingRunner;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.tableeditor.TETableMetaData;
import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;
import com.alvino.ifxstudio.api.workspace.JobException;
import com.alvino.ifxstudio.api.workspace.JobProcessor;
import com.alvino.ifxstudio.util.ServerStudioUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;

/** Export masking: the masking dialog over the tables; when it finishes, the unload engine writes each table masked to the stage folder (TABLE.unl). */
public class ExportMaskingRunner implements ActionListener {

    public static void run(StudioNode[] nodes) {
        InPlaceMaskingRunner.open(new ExportMaskingRunner(), DataMaskingExportOpener.exportFilter, nodes);
    }

    /** The dialog finished: one line a table, its file and rows, or the error. */
    public void actionPerformed(ActionEvent e) {
        DataMaskingDialog dialog = (DataMaskingDialog) e.getSource();
        StringBuffer report = new StringBuffer();
        DatabaseObject[] tables = InPlaceMaskingRunner.tables(dialog, report);
        File stage = Folders.get(Folders.STUDIO_DATA_STAGE);
        // Created before the loop; mkdirs does nothing when the folder already exists.
        stage.mkdirs();
        for (int i = 0; i < tables.length; i++) {
            // Files are named by table name only, so two tables with the same name get the same
            // file name.
            File file = new File(stage, tables[i].getName() + ".unl");
            try {
                String rows = export(tables[i], InPlaceMaskingRunner.metaData(dialog, tables[i]), file, dialog.getMaskingDefaults());
                report.append(file).append(": ").append(rows).append('\n');
            } catch (Exception ex) {
                report.append(tables[i].getName()).append(": ").append(ex.getMessage()).append('\n');
            }
        }
        // Runs even when no table was found, so an empty report or a task-file error still
        // appears.
        InPlaceMaskingRunner.done(tables, DataMaskingExportOpener.exportFilter, report);
    }

    /** Unloads the table's rows with the masking values of its metadata through the engine's job (library method 4); its rows or its error; a library that answers with no job fails. */
    static String export(DatabaseObject table, TETableMetaData metaData, File file, MaskingGeneratorDefaults defaults) throws Exception {
        // When this static field is null no job is made and the export throws.
        ExtensionLibrary engine = InformixDataEditorModule.unloadLibrary;
        String query = "SELECT * FROM " + ServerStudioUtils.quotedNames(table);
        HashMap options = new HashMap();
        options.put("file", file.getPath());
        options.put("query", query);
        // The masking values are built here from the current Masking.lookup and the dialog's
        // defaults, and go to the engine together with the output file and the query.
        options.put("maskingValues", Masking.maskingValues(metaData, defaults));
        JobProcessor job = engine == null ? null
            : (JobProcessor) engine.invokeMethod(4, new Object[] {table.getAccessor(), options}, null);
        if (job == null) {
            throw new JobException(0, "");
        }
        job.run();
        // The report shows the job's error message if it has one, otherwise the counter under key
        // 1 as text.
        return job.getError() != null ? job.getError().getMessage() : String.valueOf(job.getCounter(Integer.valueOf(1)));
    }
}
