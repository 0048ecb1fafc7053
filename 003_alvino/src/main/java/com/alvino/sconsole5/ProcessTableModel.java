/*
 * Holds the runs of the process panel's task as an array that reload replaces from the service and
 * update patches one change at a time; until the first of these calls, processes is null and the
 * table has no rows. Column 1 hands the run itself to the cell renderer.
 */
package com.alvino.sconsole5;

import com.cyvevel.xml.AxmlNode;

import java.util.Date;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/** The runs of the task a process panel shows: start, state, end. */
class ProcessTableModel extends AbstractTableModel {

    private final ProcessMonitorPanel owner;
    IndexNode[] processes;

    ProcessTableModel(ProcessMonitorPanel owner) {
        this.owner = owner;
    }

    /** Asks the service for the task's runs. */
    void reload() throws Exception {
        AxmlNode list = MonitorSessionManager.getInstance().connection
                .findMonitors(ProcessMonitorPanel.nodeOf(owner).getIndex());
        Vector runs = new Vector();
        for (int i = 0; i < list.getChildCount(); i++) {
            IndexNode run = new IndexNode();
            run.loadXML(list.getChild(i));
            runs.add(run);
        }
        processes = (IndexNode[]) runs.toArray(new IndexNode[0]);
        fireTableDataChanged();
    }

    /** Puts the changed run in place of the one with its start time, or adds it; true when the rows changed. */
    boolean update(IndexNode node) {
        Vector runs = new Vector();
        boolean found = false;
        for (int i = 0; processes != null && i < processes.length; i++) {
            // Every run with the same start time is replaced, and whether any matched decides if
            // the node is appended. Example: start times 100 and 200 with a node at 200 give 100,
            // node; a node at 300 gives 100, 200, node.
            found |= processes[i].getStartTime() == node.getStartTime();
            runs.add(processes[i].getStartTime() == node.getStartTime() ? node : processes[i]);
        }
        if (!found)
            runs.add(node);
        processes = (IndexNode[]) runs.toArray(new IndexNode[0]);
        fireTableDataChanged();
        return true;
    }

    public int getRowCount() {
        return processes == null ? 0 : processes.length;
    }

    public int getColumnCount() {
        return 3;
    }

    public Object getValueAt(int row, int column) {
        IndexNode run = processes[row];
        if (column == 1)
            return run;
        long time = column == 0 ? run.getStartTime() : run.endTime;
        // A time of 0 means unset and shows an empty cell rather than a date.
        return time == 0 ? null : new Date(time);
    }
}
