/*
 * Builds table rows from a cache node's children, read once at construction, with a column count
 * chosen by the node's kind. Cells after the description come from the child's monitor_prc record,
 * not from this package's MonitorRecord.
 */
package com.alvino.sconsole5;

import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.monitor_prc.MonitorRecord;

import javax.swing.table.AbstractTableModel;

/** The children of a console node: the node, its description and, for monitors, their record's type, times and alert. */
class NodeTableModel extends AbstractTableModel {

    StudioNode[] nodes;
    final int kind;

    NodeTableModel(CacheNode node) {
        kind = node.getNodeKind();
        nodes = node.getChildren(true);
        if (nodes == null)
            nodes = new StudioNode[0];
    }

    public int getRowCount() {
        return nodes.length;
    }

    public int getColumnCount() {
        // Kind 1 shows only the node and its description; kind 7 adds the alert column, so every
        // other kind stops at the last-change column 4.
        return kind == 1 ? 2 : kind == 7 ? 6 : 5;
    }

    public Object getValueAt(int row, int column) {
        StudioNode n = nodes[row];
        if (column == 0)
            return n;
        if (column == 1)
            return n.getSpecification();
        MonitorRecord r = n instanceof CacheNode ? ((CacheNode) n).getRecord() : null;
        // Children that are not CacheNodes, or that have no record, leave these cells empty.
        if (r == null)
            return null;
        switch (column) {
        case 2: return Integer.valueOf(r.getType());
        case 3: return r.getStartTime();
        case 4: return r.getLastChange();
        default: return Boolean.valueOf(r.hasAlert());
        }
    }
}
