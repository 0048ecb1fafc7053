/*
 * Loads a database object's rows into a Swing grid, tracks edits against the values read, and
 * writes them back in one transaction. originals runs parallel to the grid's rows (null marks a
 * row added here), changed lists grid rows whose cells were set, and deleted keeps the read values
 * of removed rows; reload resets all three. Save commits any open cell edit, lets the progress
 * dialog start writeChanges on a new thread, then reloads. Each row is matched in SQL by all of
 * its read column values.
 */
package com.alvino.dataeditor;

import com.alvino.datamanager.DataManagerParameterGroup;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.PanelDocument;
import com.alvino.ifxstudio.informix.DataEditorUpdateStatus;
import com.alvino.ifxstudio.util.ServerStudioUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The data editor: the rows of a table, view or synonym in a grid; cells are edited, rows
 * inserted and deleted, and Save writes the changes to the database (with a progress dialog).
 */
public class DataEditorDocument extends PanelDocument {
    /** Row filters chosen per table (server, database, owner, name). */
    static Map valueCache = new HashMap();
    public static boolean flagSwitch;
    public static boolean toggleFlag;

    DatabaseObject table;
    /**
     * Column names from the last load; empty before any load, so an insert then adds a row with no
     * cells.
     */
    String[] columns = new String[0];
    /** Per grid row: the values read from the database, null for an inserted row. */
    final List<Object[]> originals = new ArrayList<Object[]>();
    /**
     * Read values of rows removed from the grid; a row inserted here and then removed is not kept,
     * since it never reached the database.
     */
    final List<Object[]> deleted = new ArrayList<Object[]>();
    final List<Integer> changed = new ArrayList<Integer>();
    /**
     * Every cell set through the model, whether by the grid's editor or by code, records its row
     * once in changed; this is the only place rows enter changed, so an inserted row is written
     * only after one of its cells is set.
     */
    final DefaultTableModel model = new DefaultTableModel() {
        public void setValueAt(Object value, int row, int column) {
            super.setValueAt(value, row, column);
            if (!changed.contains(row)) {
                changed.add(row);
            }
        }
    };
    final JTable grid = new JTable(model);
    final JLabel status = new JLabel(" ");
    /**
     * Filter text put after WHERE; null or blank reads every row.
     */
    String where = "";
    /**
     * Passed to Statement.setMaxRows, where 0 means no limit.
     */
    int maxRows;

    public DataEditorDocument() {
        super();
        setLayout(new BorderLayout());
        JPanel buttons = new JPanel();
        JButton insert = new JButton("");
        insert.addActionListener(new InsertListener());
        JButton delete = new JButton("");
        delete.addActionListener(new DeleteListener());
        JButton save = new JButton("");
        save.addActionListener(new SaveListener());
        JButton refresh = new JButton("");
        refresh.addActionListener(new RefreshListener());
        buttons.add(insert);
        buttons.add(delete);
        buttons.add(save);
        buttons.add(refresh);
        add(buttons, BorderLayout.NORTH);
        add(new JScrollPane(grid), BorderLayout.CENTER);
        add(status, BorderLayout.SOUTH);
    }

    /** Tables (1), views (4) and synonyms (12) are edited; other nodes are not. */
    public static boolean isUnsupported(StudioNode node) {
        if (!(node instanceof DatabaseObject)) {
            return true;
        }
        int type = ((DatabaseObject) node).getType();
        return type != 1 && type != 4 && type != 12;
    }

    public StudioNode getNode() {
        return table;
    }

    /** Code 915 loads the first rows; 914 asks which rows first (DataEditDialog); a cancel throws. */
    public void loadObject(StudioNode node, int code) throws Exception {
        table = (DatabaseObject) node;
        maxRows = DataManagerParameterGroup.parameter.intValue();
        if (code == 914) {
            DataEditDialog dialog = DataEditDialog.createForObject(table);
            dialog.setVisible(true);
            // 0 aborts the load by throwing; 913 reads every row; 911 keeps the configured count;
            // any other code takes the dialog's SQL text as the filter and reads every matching
            // row.
            switch (dialog.getResultCode()) {
                case 0:
                    throw new Exception("");
                case 913:
                    maxRows = 0;
                    break;
                case 911:
                    maxRows = DataManagerParameterGroup.parameter.intValue();
                    break;
                default:
                    where = dialog.getSqlText();
                    maxRows = 0;
            }
        }
        reload();
    }

    /** Reads the rows again; an error of the database is shown in the status line. */
    void reload() {
        originals.clear();
        deleted.clear();
        changed.clear();
        model.setRowCount(0);
        // Example: with where set to "id > 5" the query is SELECT * FROM the quoted name followed
        // by WHERE id > 5; a blank where leaves the WHERE out.
        String sql = "SELECT * FROM " + ServerStudioUtils.quotedNames(table)
            + (where == null || where.trim().length() == 0 ? "" : " WHERE " + where);
        try {
            Statement st = table.getAccessor().getConnection().createStatement();
            try {
                st.setMaxRows(maxRows);
                ResultSet rs = st.executeQuery(sql);
                ResultSetMetaData md = rs.getMetaData();
                columns = new String[md.getColumnCount()];
                for (int i = 0; i < columns.length; i++) {
                    columns[i] = md.getColumnName(i + 1);
                }
                model.setColumnIdentifiers(columns);
                while (rs.next()) {
                    Object[] row = new Object[columns.length];
                    for (int i = 0; i < row.length; i++) {
                        row[i] = rs.getObject(i + 1);
                    }
                    originals.add(row);
                    // The grid gets a copy of the array, so the values in originals stay as read
                    // while cells are edited.
                    model.addRow(row.clone());
                }
                changed.clear();
                status.setText(originals.size() + "");
            } finally {
                st.close();
            }
        } catch (SQLException e) {
            // On an SQL error the rows read so far stay in the grid and the message takes the
            // place of the row count.
            status.setText(e.getMessage());
        }
    }

    void insertRow() {
        // The null in originals marks the row for an INSERT rather than an UPDATE.
        originals.add(null);
        model.addRow(new Object[columns.length]);
    }

    void deleteRows(int[] rows) {
        // Rows go from last to first so each removal leaves the lower indices still to be removed
        // unchanged; JTable.getSelectedRows gives them in ascending order.
        for (int i = rows.length - 1; i >= 0; i--) {
            Object[] original = originals.remove(rows[i]);
            if (original != null) {
                deleted.add(original);
            }
            model.removeRow(rows[i]);
            // Changed indices above the removed row move down by one to follow the grid, e.g.
            // changed [2, 5] with row 3 removed becomes [2, 4].
            changed.remove(Integer.valueOf(rows[i]));
            for (int c = 0; c < changed.size(); c++) {
                if (changed.get(c) > rows[i]) {
                    changed.set(c, changed.get(c) - 1);
                }
            }
        }
    }

    /** Writes the deletes, updates and inserts while the progress dialog is shown, then reloads. */
    void saveChanges() {
        // An open cell edit is committed first so its value reaches the model and changed before
        // writing.
        if (grid.isEditing()) {
            grid.getCellEditor().stopCellEditing();
        }
        final Object sync = new Object();
        // state[0]: writer thread started; state[1]: writer finished. error[0] carries the
        // writer's message back.
        final boolean[] state = new boolean[2];
        final String[] error = new String[1];
        UpdateProgressDialog.runUpdate(new DataEditorUpdateStatus() {
            public boolean isFinished() {
                return state[1];
            }

            public Object getSynchronizer() {
                // Only the first call starts the writer, so repeated calls from the progress
                // dialog share one thread.
                if (!state[0]) {
                    state[0] = true;
                    new Thread(new Runnable() {
                        public void run() {
                            error[0] = writeChanges();
                            synchronized (sync) {
                                state[1] = true;
                                sync.notifyAll();
                            }
                        }
                    }).start();
                }
                return sync;
            }
        });
        // Reload comes before the error is shown, since reload overwrites the status line with the
        // row count.
        reload();
        if (error[0] != null) {
            status.setText(error[0]);
        }
    }

    /** Runs the statements in one transaction; the database's error, or null. */
    String writeChanges() {
        // Deletes run first, then one statement per changed row; auto-commit is turned off for the
        // batch and restored to its old setting whatever happens.
        Connection con = table.getAccessor().getConnection();
        String name = ServerStudioUtils.quotedNames(table);
        try {
            boolean auto = con.getAutoCommit();
            con.setAutoCommit(false);
            try {
                for (Object[] row : deleted) {
                    run(con, "DELETE FROM " + name + " WHERE " + condition(row), null, row);
                }
                for (Integer r : changed) {
                    Object[] values = rowValues(r);
                    Object[] original = originals.get(r);
                    if (original == null) {
                        String marks = String.join(", ", java.util.Collections.nCopies(columns.length, "?"));
                        run(con, "INSERT INTO " + name + " (" + String.join(", ", columns) + ") VALUES (" + marks + ")", values, null);
                    } else {
                        // Example: columns a, b, read values {1, null}, grid values {2, 3} give
                        // UPDATE t SET a = ?, b = ? WHERE a = ? AND b IS NULL, bound 2, 3, 1.
                        run(con, "UPDATE " + name + " SET " + String.join(" = ?, ", columns) + " = ? WHERE " + condition(original), values, original);
                    }
                }
                con.commit();
                return null;
            } catch (SQLException e) {
                // Any failing statement undoes all the earlier ones of this save before its
                // message is returned.
                con.rollback();
                return e.getMessage();
            } finally {
                con.setAutoCommit(auto);
            }
        } catch (SQLException e) {
            return e.getMessage();
        }
    }

    Object[] rowValues(int row) {
        Object[] values = new Object[columns.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = model.getValueAt(row, i);
        }
        return values;
    }

    /** Every column equal to the row's value (IS NULL for a null). */
    String condition(Object[] row) {
        StringBuilder sql = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            // A null value gets no parameter mark, which is why run skips null key entries so
            // marks and values stay aligned.
            sql.append(i > 0 ? " AND " : "").append(columns[i]).append(row[i] == null ? " IS NULL" : " = ?");
        }
        return sql.toString();
    }

    /**
     * Binds values first, then the non-null entries of key, numbering parameters from 1 in that
     * order; this matches statements whose SET or VALUES marks come before the WHERE marks.
     */
    static void run(Connection con, String sql, Object[] values, Object[] key) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql);
        try {
            int p = 1;
            for (int i = 0; values != null && i < values.length; i++) {
                ps.setObject(p++, values[i]);
            }
            for (int i = 0; key != null && i < key.length; i++) {
                if (key[i] != null) {
                    ps.setObject(p++, key[i]);
                }
            }
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    /** Insert adds an empty row to the grid. */
    class InsertListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            insertRow();
        }
    }

    /** Delete removes the selected rows from the grid. */
    class DeleteListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            deleteRows(grid.getSelectedRows());
        }
    }

    /** Save writes the changes to the database. */
    class SaveListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            saveChanges();
        }
    }

    /** Refresh reads the rows again. */
    class RefreshListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            reload();
        }
    }
}
