package com.alvino.datamasking.wizard.inplacemasking;

import com.alvino.common.Folders;
import com.alvino.datamasking.model.DataMaskingInplaceOpener;
import com.alvino.datamasking.model.Masking;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.NarrowOptionPane;

import java.io.File;
import java.util.Random;

/** Masks the tables in place, saves the task and shows how it went. */
public class InPlaceMaskingRunner {

    public static void run(StudioNode[] nodes) {
        NarrowOptionPane.showMessageDialog(StudioApplication.getCurrentFrame(), mask(tables(nodes)));
    }

    /** One line a table: its rows masked, or the database's error. */
    public static String mask(DatabaseObject[] tables) {
        StringBuilder report = new StringBuilder();
        Random random = new Random();
        for (DatabaseObject table : tables) {
            try {
                report.append(table.getName()).append(": ").append(Masking.maskInPlace(table, random)).append('\n');
            } catch (Exception e) {
                report.append(table.getName()).append(": ").append(e.getMessage()).append('\n');
            }
        }
        try {
            Masking.saveTask(new File(Folders.get(Folders.STUDIO_DATA_TASKS), tables[0].getDatabase() + "."
                + DataMaskingInplaceOpener.inplaceFilter.getExtension()), tables);
        } catch (Exception e) {
            report.append(e.getMessage());
        }
        return report.toString();
    }

    public static DatabaseObject[] tables(StudioNode[] nodes) {
        DatabaseObject[] tables = new DatabaseObject[nodes.length];
        System.arraycopy(nodes, 0, tables, 0, nodes.length);
        return tables;
    }
}
