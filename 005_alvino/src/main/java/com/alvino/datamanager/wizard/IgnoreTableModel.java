package com.alvino.datamanager.wizard;

import com.alvino.datamanager.DataManagerTask;
import com.alvino.datamanager.FileRecord;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

/**
 * The tasks of a job listing in their order: origin, target, and whether the task is left out
 * (the last column, checked to ignore it).
 */
class IgnoreTableModel extends AbstractTableModel {
    private final WizardFlags listing;
    private final Set ignoreSet = new HashSet();

    IgnoreTableModel(WizardFlags listing) {
        this.listing = listing;
    }

    /** The tasks checked to be left out. */
    Set getIgnoreSet() {
        return ignoreSet;
    }

    public int getRowCount() {
        return listing == null ? 0 : listing.getCount();
    }

    public int getColumnCount() {
        return 3;
    }

    public String getColumnName(int column) {
        return "";
    }

    public Object getValueAt(int row, int column) {
        DataManagerTask task = listing.getTask(row);
        if (column == 2) {
            return Boolean.valueOf(ignoreSet.contains(task));
        }
        FileRecord record = column == 0 ? task.getSource() : task.getTarget();
        Object value = record == null ? null : record.getObject() != null ? record.getObject() : record.getValue("");
        return value instanceof File ? ((File) value).getPath() : value;
    }

    public boolean isCellEditable(int row, int column) {
        return column == 2;
    }

    public void setValueAt(Object value, int row, int column) {
        if (Boolean.TRUE.equals(value)) {
            ignoreSet.add(listing.getTask(row));
        } else {
            ignoreSet.remove(listing.getTask(row));
        }
        fireTableCellUpdated(row, column);
    }
}
