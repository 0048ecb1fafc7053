/*
 * Sits between a JTable and its real model and reorders rows only. The rows array maps each view
 * row to a model row, and every read or write goes through modelIndex. resort rebuilds that array
 * whenever the wrapped model fires an event, on each header click through sortBy, and once on
 * construction. wrapTable installs the sorter as the table's model and wires the header clicks,
 * and it must be used for setAlignmentModel to have a table to act on. Columns pass through
 * unchanged, so column indexes are the same in view and model.
 */
package com.alvino.ifxstudio.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A table model that shows another one sorted by a column; a click on a column header sorts
 * by that column, a second click reverses the order.
 */
public class TableSorter extends AbstractTableModel {

    private final TableModel model;
    /**
     * View row i shows model row rows[i]; each resort replaces the whole array.
     */
    private Integer[] rows = new Integer[0];
    /**
     * -1 means unsorted; resort also treats any negative or out-of-range column as unsorted.
     */
    private int sortColumn = -1;
    private boolean ascending = true;
    /**
     * Set only by wrapTable; while it is null, setAlignmentModel does nothing.
     */
    private JTable table;

    public TableSorter(TableModel model) {
        this.model = model;
        model.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                // The rows are re-sorted before the event is forwarded, so listeners reading the
                // sorter already see the new order.
                resort();
                // A structure change stays a header event. Any other change is widened to every
                // row, because re-sorting can move any row; the event's column is kept.
                fireTableChanged(e.getFirstRow() == TableModelEvent.HEADER_ROW
                        ? new TableModelEvent(TableSorter.this, TableModelEvent.HEADER_ROW)
                        : new TableModelEvent(TableSorter.this, 0, Integer.MAX_VALUE, e.getColumn()));
            }
        });
        // Builds the identity order so the row count matches the model even before any sort column
        // is set.
        resort();
    }

    /** Puts a sorter between the table and its model; sorted by the given column (-1: none). */
    public static TableSorter wrapTable(JTable table, int sortColumn) {
        final TableSorter sorter = new TableSorter(table.getModel());
        // A column at or beyond the model's column count becomes -1. A negative one is stored as
        // given and later ignored by resort.
        sorter.sortColumn = sortColumn < table.getModel().getColumnCount() ? sortColumn : -1;
        // Needed because the constructor sorted before sortColumn was set.
        sorter.resort();
        sorter.table = table;
        table.setModel(sorter);
        final JTable t = table;
        // A table without a header gets no click sorting, but sortBy still works.
        if (table.getTableHeader() != null) {
            table.getTableHeader().addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    // Maps the clicked view column to the model's index, so a column the user has
                    // moved still sorts by its own data. A click past the last column gives -1.
                    int column = t.convertColumnIndexToModel(t.getColumnModel().getColumnIndexAtX(e.getX()));
                    // The listener stays on the header after the table gets another model, so it
                    // acts only while this sorter is still the table's model.
                    if (column >= 0 && t.getModel() == sorter) {
                        sorter.sortBy(column);
                    }
                }
            });
        }
        return sorter;
    }

    public static TableSorter wrapTable(JTable table) {
        return wrapTable(table, -1);
    }

    public static TableSorter decorateTable(JTable table) {
        return wrapTable(table, -1);
    }

    /** Sorts by the column, the other way round when it is already the sorting column. */
    public void sortBy(int column) {
        // If the column is already sorted ascending, it flips to descending. Clicking a new column
        // always starts ascending. Example: column 2 ascending, click 2 gives descending, click 2
        // again gives ascending, click 3 gives column 3 ascending.
        ascending = column != sortColumn || !ascending;
        sortColumn = column;
        resort();
        fireTableDataChanged();
    }

    /** 0 when unsorted, else the sorting column + 1, negative when descending. */
    public int getSortingCode() {
        // Adding 1 keeps column 0 apart from the unsorted 0. Example: column 2 descending gives
        // -3, and column 0 ascending gives 1.
        return sortColumn < 0 ? 0 : (ascending ? sortColumn + 1 : -(sortColumn + 1));
    }

    public void resort() {
        int n = model.getRowCount();
        // Starts from model order, which is what stays when no valid sort column is set.
        Integer[] order = new Integer[n];
        for (int i = 0; i < n; i++) {
            order[i] = Integer.valueOf(i);
        }
        if (sortColumn >= 0 && sortColumn < model.getColumnCount()) {
            final int column = sortColumn;
            Comparator<Integer> c = new Comparator<Integer>() {
                public int compare(Integer a, Integer b) {
                    return TableSorter.compare(model.getValueAt(a.intValue(), column), model.getValueAt(b.intValue(), column));
                }
            };
            // Arrays.sort on objects is stable, so rows with equal values keep their model order.
            // Reversing the comparator keeps ties stable as well.
            Arrays.sort(order, ascending ? c : c.reversed());
        }
        rows = order;
    }

    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            // Null sorts before any value when ascending, and two nulls are equal.
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        // Values are compared naturally only when both have exactly the same class. Mixed classes
        // compare by text: Integer 10 against Long 9 compares "10" with "9", so 10 comes first.
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }

    /** The model row shown at the view row. */
    public int modelIndex(int viewRow) {
        // A negative row such as -1 (no selection) is passed through unchanged. A row at or beyond
        // rows.length throws ArrayIndexOutOfBoundsException.
        return viewRow < 0 ? viewRow : rows[viewRow].intValue();
    }

    /** The view row of the model row, -1 if not shown. */
    public int viewIndex(int modelRow) {
        // A linear scan of the mapping, so the cost grows with the row count.
        for (int i = 0; i < rows.length; i++) {
            if (rows[i].intValue() == modelRow) {
                return i;
            }
        }
        return -1;
    }

    /** Column alignments of the wrapped table, one letter a column: L left, C centre, R right. */
    public void setAlignmentModel(String alignments) {
        // Stops at the shorter of the string and the table's column count, and indexes the column
        // model by view position. Each column gets its own new renderer.
        for (int i = 0; table != null && i < alignments.length() && i < table.getColumnCount(); i++) {
            char a = alignments.charAt(i);
            DefaultTableCellRenderer r = new DefaultTableCellRenderer();
            // Any letter other than R or C, including a lowercase r or c, gives left alignment.
            r.setHorizontalAlignment(a == 'R' ? SwingConstants.RIGHT : a == 'C' ? SwingConstants.CENTER : SwingConstants.LEFT);
            table.getColumnModel().getColumn(i).setCellRenderer(r);
        }
    }

    public int getRowCount() {
        // Never reports more rows than the model has now, even if the mapping was built when the
        // model held more.
        return Math.min(rows.length, model.getRowCount());
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    public Class getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    public Object getValueAt(int row, int column) {
        return model.getValueAt(modelIndex(row), column);
    }

    public boolean isCellEditable(int row, int column) {
        return model.isCellEditable(modelIndex(row), column);
    }

    public void setValueAt(Object value, int row, int column) {
        model.setValueAt(value, modelIndex(row), column);
    }
}
