/*
 * Copies an execution result's table into an H2 SimpleResultSet at construction, declaring every
 * column as VARCHAR.
 */
package com.alvino.sentinel.versioncontrol.repository;

import com.alvino.sentinel.ExecutionResult;

import java.sql.Types;

import org.h2.tools.SimpleResultSet;

/** The rows of an execution result as a JDBC result set (text columns). */
public class ResultSetAdapter extends SimpleResultSet {

    public ResultSetAdapter(ExecutionResult result, String sql) {
        for (int c = 0; c < result.table.getColumnCount(); c++)
            addColumn(result.table.getColumnName(c), Types.VARCHAR, Integer.MAX_VALUE, 0);
        for (int r = 0; r < result.table.getRowCount(); r++) {
            Object[] row = new Object[result.table.getColumnCount()];
            for (int c = 0; c < row.length; c++)
                row[c] = result.table.getValueAt(r, c) == null ? null : result.table.getValueAt(r, c).toString();
            addRow(row);
        }
    }
}
