/*
 * Reopens a saved export masking task. The file is read into tables on a new session, and a
 * non-empty result goes to the export runner. Any failure is shown as an error dialog on the
 * studio frame.
 */
package com.alvino.datamasking.model;

import com.alvino.datamasking.wizard.exportmasking.ExportMaskingRunner;
import com.alvino.dataeditor.EditorFlags;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.ExtensionFileFilter;
import com.alvino.ifxstudio.util.NarrowOptionPane;

import java.io.File;

import javax.swing.Icon;

/** Opens a saved export masking task file and runs it again. */
public class DataMaskingExportOpener {
    /**
     * Matches .dme task files; the export runner also takes its task file extension from this
     * filter when it saves.
     */
    public static final ExtensionFileFilter exportFilter = new ExtensionFileFilter("dme", "");
    /** Both kinds of task file. */
    public static final ExtensionFileFilter defaultExportFilter = new ExtensionFileFilter("dm", "") {
        public boolean accept(File file) {
            // Directories stay visible so the chooser can browse into folders.
            return file.isDirectory() || exportFilter.accept(file) || DataMaskingInplaceOpener.inplaceFilter.accept(file);
        }
    };
    public Icon icon = EditorFlags.getIcon("export");

    public void open(File file) {
        try {
            DatabaseObject[] tables = Masking.readTask(file);
            // readTask gives null when the profile cannot connect and an empty array when no
            // listed table is found; both skip the run with no message.
            if (tables != null && tables.length > 0) {
                ExportMaskingRunner.run(tables);
            }
        } catch (Exception e) {
            NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), e.getMessage());
        }
    }
}
