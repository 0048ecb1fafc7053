/*
 * Reopens a saved in-place masking task. The file is read into tables on a new session, and a
 * non-empty result goes to the in-place runner. Any failure is shown as an error dialog on the
 * studio frame.
 */
package com.alvino.datamasking.model;

import com.alvino.datamasking.wizard.inplacemasking.InPlaceMaskingRunner;
import com.alvino.dataeditor.EditorFlags;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.ExtensionFileFilter;
import com.alvino.ifxstudio.util.NarrowOptionPane;

import java.io.File;

import javax.swing.Icon;

/** Opens a saved inplace masking task file and runs it again. */
public class DataMaskingInplaceOpener {
    /**
     * Matches .dmi task files; the export opener's combined filter also accepts these, and the
     * in-place runner names its saved task files with this extension.
     */
    public static final ExtensionFileFilter inplaceFilter = new ExtensionFileFilter("dmi", "");
    public Icon icon = EditorFlags.getIcon("inplace");

    public void open(File file) {
        try {
            DatabaseObject[] tables = Masking.readTask(file);
            // A null result (no connection) or no tables found means nothing runs and no message
            // appears.
            if (tables != null && tables.length > 0) {
                InPlaceMaskingRunner.run(tables);
            }
        } catch (Exception e) {
            NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), e.getMessage());
        }
    }
}
