package com.alvino.datamanager;

import com.alvino.ifxstudio.api.tableeditor.TEColumn;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The columns of a data manager task: for each column of the table end, the target column it
 * goes to (chosen among the target's columns, empty to leave it out), the source column or
 * field, its type, nulls allowed, primary key, position and default value.
 */
public class DataTableModel extends AbstractTableModel {
    private final List<Object[]> rows = new ArrayList<Object[]>();
    private final Object[] choices;
    private final boolean sourceEditable;

    public DataTableModel(FileRecord source, FileRecord target) {
        TEColumn[] sourceColumns = source == null ? new TEColumn[0] : source.getColumns();
        TEColumn[] targetColumns = target == null ? new TEColumn[0] : target.getColumns();
        sourceEditable = sourceColumns.length == 0;
        TEColumn[] shown = sourceEditable ? targetColumns : sourceColumns;
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < targetColumns.length; i++) {
            names.add(targetColumns[i].getName());
        }
        choices = names.toArray();
        for (int i = 0; i < shown.length; i++) {
            String name = shown[i].getName();
            String to = targetColumns.length == 0 || names.contains(name) ? name : "";
            rows.add(new Object[] {to, name, shown[i].getType(), Boolean.valueOf(shown[i].isAllowNull()),
                Boolean.valueOf(shown[i].isPrimaryKey()), Integer.valueOf(i + 1), shown[i].getDefaultValue()});
        }
    }

    /** The names of the target's columns. */
    public Object[] getChoices() {
        return choices;
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return 7;
    }

    public String getColumnName(int column) {
        return "";
    }

    public Object getValueAt(int row, int column) {
        return rows.get(row)[column];
    }

    /** The target column is chosen; the source is typed when it is a file. */
    public boolean isCellEditable(int row, int column) {
        return column == 0 || column == 1 && sourceEditable;
    }

    public void setValueAt(Object value, int row, int column) {
        rows.get(row)[column] = value;
        fireTableCellUpdated(row, column);
    }
}
