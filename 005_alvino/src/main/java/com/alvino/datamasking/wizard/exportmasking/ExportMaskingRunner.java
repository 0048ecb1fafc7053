package com.alvino.datamasking.wizard.exportmasking;

import com.alvino.common.Folders;
import com.alvino.datamasking.model.DataMaskingExportOpener;
import com.alvino.datamasking.model.Masking;
import com.alvino.datamasking.wizard.inplacemasking.InPlaceMaskingRunner;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.NarrowOptionPane;

import java.io.File;
import java.util.Random;

/** Exports the tables masked into the stage folder (TABLE.unl), saves the task and shows how it went. */
public class ExportMaskingRunner {

    public static void run(StudioNode[] nodes) {
        NarrowOptionPane.showMessageDialog(StudioApplication.getCurrentFrame(), export(InPlaceMaskingRunner.tables(nodes)));
    }

    /** One line a table: the file and its rows, or the error. */
    public static String export(DatabaseObject[] tables) {
        StringBuilder report = new StringBuilder();
        Random random = new Random();
        File stage = Folders.get(Folders.STUDIO_DATA_STAGE);
        stage.mkdirs();
        for (DatabaseObject table : tables) {
            File file = new File(stage, table.getName() + ".unl");
            try {
                report.append(file).append(": ").append(Masking.exportMasked(table, file, random)).append('\n');
            } catch (Exception e) {
                report.append(table.getName()).append(": ").append(e.getMessage()).append('\n');
            }
        }
        try {
            Masking.saveTask(new File(Folders.get(Folders.STUDIO_DATA_TASKS), tables[0].getDatabase() + "."
                + DataMaskingExportOpener.exportFilter.getExtension()), tables);
        } catch (Exception e) {
            report.append(e.getMessage());
        }
        return report.toString();
    }
}
