/*
 * Holds a kind and a table of strings whose rows can differ in length: getRowCount is the number
 * of rows, getValue returns null past the end of a row, and a row index out of range throws.
 */
package com.alvino.monitor_prc;

/**
 * A field of a config item's field group: its kind and its rows of values
 * (kind 11 holds a filter's thresholds, one row for each value of a record).
 */
public class TableField {
	int kind;
	String[][] values;

	public TableField(int kind, String[][] values) {
		this.kind = kind;
		this.values = values;
	}

	public int getKind() {
		return kind;
	}

	public int getRowCount() {
		return values.length;
	}

	public String getValue(int row, int column) {
		return column < values[row].length ? values[row][column] : null;
	}
}
