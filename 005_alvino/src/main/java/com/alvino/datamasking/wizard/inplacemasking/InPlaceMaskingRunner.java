/*
 * Holds the flow shared by both masking kinds. open builds and shows the dialog with a finishing
 * listener, and the dialog's finish action reaches actionPerformed here or in the export runner.
 * tables and metaData decide what is processed, and done saves the task file and queues the
 * report. For in-place masking, mask copies every row first and then updates the rows one by one
 * in a single transaction, restoring the connection's auto-commit afterwards.
 */
package com.alvino.datamasking.wizard.inplacemasking;

import com.alvino.common.Folders;
import com.alvino.datamasking.MaskingGeneratorDefaults;
import com.alvino.datamasking.MaskingValue;
import com.alvino.datamasking.RowValues;
import com.alvino.datamasking.model.DataMaskingInplaceOpener;
import com.alvino.datamasking.model.Masking;
import com.alvino.datamasking.wizard.DataMaskingDialog;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.tableeditor.TETableMetaData;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.ExtensionFileFilter;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.ifxstudio.util.ServerStudioUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

/** In-place masking: the masking dialog over the tables; when it finishes, each table's rows are masked in one transaction. */
public class InPlaceMaskingRunner implements ActionListener {

    public static void run(StudioNode[] nodes) {
        open(new InPlaceMaskingRunner(), DataMaskingInplaceOpener.inplaceFilter, nodes);
    }

    /** Shows the masking dialog over the tables, finishing with the runner; its task files are of the filter. */
    public static void open(ActionListener runner, ExtensionFileFilter filter, StudioNode[] nodes) {
        // The dialog calls the runner when it finishes; the filter sets which task files the
        // dialog browses and offers.
        DataMaskingDialog dialog = new DataMaskingDialog(runner);
        dialog.setFileFilter(filter);
        dialog.showObjects(tables(nodes));
        dialog.setVisible(true);
    }

    /** The dialog finished: one line a table, its rows masked or the database's error. */
    public void actionPerformed(ActionEvent e) {
        DataMaskingDialog dialog = (DataMaskingDialog) e.getSource();
        StringBuffer report = new StringBuffer();
        DatabaseObject[] tables = tables(dialog, report);
        for (int i = 0; i < tables.length; i++) {
            try {
                // Each table runs in its own transaction, so an error rolls back that table only
                // and tables masked earlier stay masked.
                report.append(tables[i].getName()).append(": ").append(mask(tables[i], metaData(dialog, tables[i]), dialog.getMaskingDefaults())).append('\n');
            } catch (Exception ex) {
                report.append(tables[i].getName()).append(": ").append(ex.getMessage()).append('\n');
            }
        }
        done(tables, DataMaskingInplaceOpener.inplaceFilter, report);
    }

    /** Masks the table's rows in one transaction (each row matched on all its columns of the metadata); the number of rows. */
    static int mask(DatabaseObject table, TETableMetaData metaData, MaskingGeneratorDefaults defaults) throws SQLException, Exception {
        Connection con = table.getAccessor().getConnection();
        String name = ServerStudioUtils.quotedNames(table);
        ArrayList rows = new ArrayList();
        // The masks are indexed like the metadata's columns, null where a column is kept; the
        // names come from the same column list so the two arrays line up.
        MaskingValue[] masks = Masking.maskingValues(metaData, defaults);
        String[] columns = new String[masks.length];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = metaData.getColumnList()[i].getName();
        }
        // Every row is read and copied before the first update, and the statement is closed before
        // the updates begin.
        Statement st = con.createStatement();
        try {
            ResultSet rs = st.executeQuery("SELECT * FROM " + name);
            while (rs.next()) {
                // A copy is required: the result set is closed below, so a live row could not be
                // read later, and the copies hold the original values the WHERE clause needs.
                rows.add(RowValues.createRowValues(rs, true));
            }
        } finally {
            st.close();
        }
        StringBuffer set = new StringBuffer();
        for (int i = 0; i < masks.length; i++) {
            if (masks[i] != null) {
                set.append(set.length() > 0 ? ", " : "").append(columns[i]).append(" = ?");
            }
        }
        // With no column to mask, nothing is updated and 0 is reported even if the table has rows.
        if (set.length() == 0) {
            return 0;
        }
        // The connection's auto-commit mode is saved here and always restored in the finally
        // block.
        boolean auto = con.getAutoCommit();
        con.setAutoCommit(false);
        try {
            for (int r = 0; r < rows.size(); r++) {
                RowValues row = (RowValues) rows.get(r);
                StringBuffer where = new StringBuffer();
                // Rows are matched on every column's original value, and a null uses IS NULL with
                // no placeholder. Example: columns (id, name, note) with note null give id = ? AND
                // name = ? AND note IS NULL.
                for (int i = 0; i < columns.length; i++) {
                    where.append(i > 0 ? " AND " : "").append(columns[i]).append(row.getValue(i + 1) == null ? " IS NULL" : " = ?");
                }
                // A statement is prepared for each row because the WHERE text depends on which of
                // that row's values are null.
                PreparedStatement ps = con.prepareStatement("UPDATE " + name + " SET " + set + " WHERE " + where);
                try {
                    // Placeholders are bound in SQL order: first the SET values in column order,
                    // then the non-null original values. Example: with only name masked, the new
                    // name is bound as 1, id as 2 and the old name as 3.
                    int p = 1;
                    for (int i = 0; i < masks.length; i++) {
                        if (masks[i] != null) {
                            // Each mask is given the copied row, not the result set.
                            ps.setObject(p++, masks[i].getValueForRow(row));
                        }
                    }
                    for (int i = 0; i < columns.length; i++) {
                        if (row.getValue(i + 1) != null) {
                            ps.setObject(p++, row.getValue(i + 1));
                        }
                    }
                    ps.executeUpdate();
                } finally {
                    ps.close();
                }
            }
            con.commit();
        } catch (Exception e) {
            // Any failure rolls back every row of this table and is rethrown, so the caller puts
            // it on the table's report line.
            con.rollback();
            throw e;
        } finally {
            con.setAutoCommit(auto);
        }
        // The number of rows read, which is not checked against the update counts.
        return rows.size();
    }

    /** The dialog's tables: those of the task file when it is chosen, else those listed in the order of their references. */
    public static DatabaseObject[] tables(DataMaskingDialog dialog, StringBuffer report) {
        // Without the second option the listed objects are used. With it, a task file that cannot
        // connect yields no tables, and only a read failure adds a line to the report.
        if (!dialog.getSecondOption().isSelected()) {
            return dialog.getObjects();
        }
        try {
            DatabaseObject[] tables = Masking.readTask(dialog.getSelectedFile());
            return tables != null ? tables : new DatabaseObject[0];
        } catch (Exception e) {
            report.append(e.getMessage()).append('\n');
            return new DatabaseObject[0];
        }
    }

    /** The table's metadata as the dialog loaded it; a table of a task file chosen in the dialog reads its own. */
    public static TETableMetaData metaData(DataMaskingDialog dialog, DatabaseObject table) throws Exception {
        TETableMetaData metaData = (TETableMetaData) dialog.getTableMetaDataMap().get(table);
        return metaData != null ? metaData : table.getAccessor().getTableMetaData(table);
    }

    /** Saves the task (DB.ext in the tasks folder) and shows the report. */
    public static void done(DatabaseObject[] tables, ExtensionFileFilter filter, StringBuffer report) {
        try {
            // Saved under the first table's database name, so each run replaces the earlier task
            // of the same database and kind; with no tables nothing is saved.
            if (tables.length > 0) {
                Masking.saveTask(new File(Folders.get(Folders.STUDIO_DATA_TASKS), tables[0].getDatabase() + "."
                    + filter.getExtension()), tables);
            }
        } catch (Exception e) {
            // A save failure is added after the table lines, with no trailing newline.
            report.append(e.getMessage());
        }
        // Queued with invokeLater, so the message appears on the Swing event thread after the
        // current event finishes.
        SwingUtilities.invokeLater(new ReportTask(report.toString()));
    }

    /**
     * Copies the nodes into a DatabaseObject array; a node that is not a DatabaseObject makes
     * arraycopy throw ArrayStoreException, and a null array throws NullPointerException.
     */
    public static DatabaseObject[] tables(StudioNode[] nodes) {
        DatabaseObject[] tables = new DatabaseObject[nodes.length];
        System.arraycopy(nodes, 0, tables, 0, nodes.length);
        return tables;
    }

    /** Shows a masking run's report. */
    static class ReportTask implements Runnable {
        private final String report;

        ReportTask(String report) {
            this.report = report;
        }

        public void run() {
            NarrowOptionPane.showMessageDialog(StudioApplication.getCurrentFrame(), report);
        }
    }
}
