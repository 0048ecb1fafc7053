/*
 * Starts in-place masking on a list of tables and passes them to InPlaceMaskingRunner. A given
 * table is used alone. With none, pickTables connects through ConnectionManager and lists the
 * database's tables in an OK/Cancel dialog. It then returns the multi-selection.
 */
package com.alvino.datamasking.wizard.inplacemasking;

import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.NarrowOptionPane;

import java.util.List;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/** In-place masking: the given table, or tables the user picks on a connection. */
public class InplaceMaskingWizard {

    public static void open(DatabaseObject table) {
        DatabaseObject[] tables = table != null ? new DatabaseObject[] {table} : pickTables();
        // pickTables gives null on cancel, failed connect or error, and an empty array when OK is
        // pressed with nothing selected; the runner is skipped in all these cases.
        if (tables != null && tables.length > 0) {
            InPlaceMaskingRunner.run(tables);
        }
    }

    /** Connects (the profile picker), then lets the user select tables of the database; null when cancelled. */
    public static DatabaseObject[] pickTables() {
        DatabaseSession session = ConnectionManager.connect(null, null);
        if (session == null) {
            return null;
        }
        try {
            DatabaseAccessor accessor = session.createAccessor();
            JList<DatabaseObject> list = new JList<DatabaseObject>(accessor.getTables(false));
            if (JOptionPane.showConfirmDialog(StudioApplication.getCurrentFrame(), new JScrollPane(list),
                    StudioApplication.getTitle(), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
                return null;
            }
            List<DatabaseObject> selected = list.getSelectedValuesList();
            return selected.toArray(new DatabaseObject[0]);
        } catch (Exception e) {
            NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), e.getMessage());
            return null;
        }
    }
}
