/*
 * Lists the session's records for the document's selected entry as an array that reload rebuilds.
 * The cells show receivedAt, text and key, which MonitorRecord.complete fills, so a record that
 * has not been completed shows null text and key 0.
 */
package com.alvino.sconsole5;

import java.util.Date;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/** The records of the entry a results document shows, newest first: time, text, code. */
class ResultTableModel extends AbstractTableModel {

    private final ResultsDocument owner;
    MonitorRecord[] rows = new MonitorRecord[0];

    ResultTableModel(ResultsDocument owner) {
        this.owner = owner;
    }

    void reload() {
        Vector shown = new Vector();
        Vector records = owner.session == null ? new Vector() : owner.session.getRecords();
        // Walking backwards puts the newest record first. Example: records A(e1), B(e2), C(e1)
        // with e1 selected give C, A; a null session gives no rows, and records with a null entry
        // are skipped.
        for (int i = records.size() - 1; i >= 0; i--) {
            MonitorRecord r = (MonitorRecord) records.get(i);
            if (r.entry != null && r.entry.equals(owner.selectedItem))
                shown.add(r);
        }
        rows = (MonitorRecord[]) shown.toArray(new MonitorRecord[0]);
    }

    public int getRowCount() {
        return rows.length;
    }

    public int getColumnCount() {
        return 3;
    }

    public Object getValueAt(int row, int column) {
        MonitorRecord r = rows[row];
        switch (column) {
        case -1: return r;
        case 0: return new Date(r.receivedAt);
        case 1: return r.text;
        default: return Integer.valueOf(r.key);
        }
    }
}
