/*
 * Keeps every added message and shows either all of them or only those whose entry equals the
 * filter. Rows are worked out again on each call, so a new filter or record takes effect without a
 * rebuild step.
 */
package com.alvino.sconsole5;

import java.util.Date;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/** The messages a messages panel shows, all or those of one entry: time, entry, text, label, code, status, count, index, max. */
class RecordTableModel extends AbstractTableModel {

    private final MonitorPanel owner;
    Vector records = new Vector();
    ConsoleEntry filter;

    RecordTableModel(MonitorPanel owner) {
        this.owner = owner;
    }

    void addRecord(MonitorRecord record) {
        records.add(record);
    }

    void setFilter(ConsoleEntry entry) {
        filter = entry;
    }

    /**
     * Example: records A and C with entry e1 and B with e2, under filter e1, give rows A and C, so
     * row 1 is C. A null filter returns the stored vector itself.
     */
    private Vector shown() {
        if (filter == null)
            return records;
        Vector v = new Vector();
        for (int i = 0; i < records.size(); i++)
            if (filter.equals(((MonitorRecord) records.get(i)).entry))
                v.add(records.get(i));
        return v;
    }

    public int getRowCount() {
        return shown().size();
    }

    public int getColumnCount() {
        return 9;
    }

    public Object getValueAt(int row, int column) {
        MonitorRecord r = (MonitorRecord) shown().get(row);
        switch (column) {
        // Column -1 is not a shown column; it hands the renderer the record for its bold check.
        case -1: return r;
        case 0: return new Date(r.time);
        case 1: return r.entry;
        case 2: return r.message;
        case 3: return r.label;
        case 4: return Integer.valueOf(r.code);
        case 5: return Integer.valueOf(r.status);
        case 6: return Integer.valueOf(r.count);
        case 7: return Integer.valueOf(r.index);
        default: return Integer.valueOf(r.max);
        }
    }
}
