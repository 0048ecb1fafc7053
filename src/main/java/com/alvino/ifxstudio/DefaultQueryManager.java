/*
 * A workspace panel with an SQL editor, a Run button, a result table and a message area. Running
 * splits the editor text into statements through the accessor and executes each in turn with a
 * prepared statement. Each query replaces the table contents, so only the last query's rows
 * remain, while every statement appends a count line to the messages. The first SQLException stops
 * the batch and is appended in red; statements before it have already run. The accessor is set by
 * the factory or obtained on the first run from a connection the user chooses, and it is kept for
 * later runs.
 */
package com.alvino.ifxstudio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.db.ParsedStatement;
import com.alvino.ifxstudio.api.workspace.PanelDocument;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;

/**
 * The SQL query window: Run executes the statements typed, one after the other, on the
 * accessor's database; the rows of the last query are shown, and under them what each
 * statement did or the error that stopped the run. Without an accessor the user picks a
 * login profile at the first run.
 */
public class DefaultQueryManager extends PanelDocument {

    private DatabaseAccessor accessor;
    private String title;
    private final JTextArea sql = new JTextArea(8, 60);
    private final DefaultTableModel rows = new DefaultTableModel();
    private final JTextArea messages = new JTextArea(4, 60);

    public DefaultQueryManager() {
        setLayout(new BorderLayout());
        Font font = new Font(Font.MONOSPACED, Font.PLAIN, 12);
        sql.setFont(font);
        messages.setFont(font);
        messages.setEditable(false);
        JButton run = new JButton("Run");
        run.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                run();
            }
        });
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        bar.add(run);
        JPanel results = new JPanel(new BorderLayout());
        results.add(new JScrollPane(new JTable(rows)), BorderLayout.CENTER);
        results.add(new JScrollPane(messages), BorderLayout.SOUTH);
        add(bar, BorderLayout.NORTH);
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(sql), results);
        split.setResizeWeight(0.3);
        add(split, BorderLayout.CENTER);
    }

    /** A query window with the SQL text, shown in the workspace. */
    public static DefaultQueryManager createDefaultQueryManager(StudioWorkspace workspace, DatabaseAccessor accessor,
            String sql, String title) {
        // The constructor builds only the empty UI. The factory then sets the fields directly, so
        // a window made with new has no accessor and no title until its first run.
        DefaultQueryManager manager = new DefaultQueryManager();
        manager.accessor = accessor;
        manager.title = title;
        manager.sql.setText(sql);
        if (workspace != null) {
            workspace.addDocument(manager);
        }
        return manager;
    }

    public String getTabTitle() {
        // A window without accessor is titled SQL until a run sets one; after that the database
        // name is used.
        return title != null ? title : accessor != null ? accessor.getDatabase() : "SQL";
    }

    void run() {
        if (accessor == null) {
            // With null arguments the user picks a login profile. A null session ends the run
            // before anything is cleared, leaving the previous results in place.
            DatabaseSession session = ConnectionManager.connect(null, null);
            if (session == null) {
                return;
            }
            accessor = session.createAccessor();
        }
        messages.setForeground(Color.BLACK);
        messages.setText("");
        // Results are cleared before the batch, so an error in the first statement leaves an empty
        // table rather than old rows.
        rows.setDataVector(new Object[0][0], new Object[0]);
        try {
            for (ParsedStatement statement : accessor.splitBatch(sql.getText())) {
                PreparedStatement prepared = accessor.prepare(statement.getText()).getPreparedStatement();
                try {
                    // execute is true when the first result is a result set. Only that first
                    // result is read; for other statements the update count is printed instead.
                    if (prepared.execute()) {
                        int count = show(prepared.getResultSet());
                        messages.append(count + " row(s) retrieved.\n");
                    } else {
                        messages.append(prepared.getUpdateCount() + " row(s) affected.\n");
                    }
                } finally {
                    // This closes each prepared statement even when execution throws, before the
                    // catch below reports the error.
                    prepared.close();
                }
            }
        } catch (SQLException e) {
            messages.setForeground(Color.RED);
            // The driver formats the error text, which stays red until the next run resets the
            // colour.
            messages.append(accessor.getDriver().formatError(e) + "\n");
        }
    }

    /**
     * Reads all rows into memory with the column labels as headers and replaces the table model in
     * one call. It returns the number of rows read, for example 3 for a three-row result. Values
     * stay as the driver's objects, which the table shows as text.
     */
    private int show(ResultSet rs) throws SQLException {
        ResultSetMetaData meta = rs.getMetaData();
        Vector<String> columns = new Vector<String>();
        for (int i = 1; i <= meta.getColumnCount(); i++) {
            columns.add(meta.getColumnLabel(i));
        }
        Vector<Vector<Object>> data = new Vector<Vector<Object>>();
        while (rs.next()) {
            Vector<Object> row = new Vector<Object>();
            for (int i = 1; i <= columns.size(); i++) {
                row.add(rs.getObject(i));
            }
            data.add(row);
        }
        rows.setDataVector(data, columns);
        return data.size();
    }
}
