/*
 * Holds a rule's type, its count and a table of strings whose rows can differ in length; getValue
 * returns null past the end of a row, and style is a public field with no logic here.
 */
package com.alvino.monitor_prc;

/**
 * The condition of a rule: its type, its count and the rows of values
 * (pattern, second pattern) a checked item is matched against.
 */
public class RuleState {
	int type;
	int count;
	String[][] values;
	public int style;

	public RuleState(int type, int count, String[][] values) {
		this.type = type;
		this.count = count;
		this.values = values;
	}

	public int getType() {
		return type;
	}

	public int getCount() {
		return count;
	}

	public int size() {
		return values.length;
	}

	public String getValue(int row, int column) {
		return column < values[row].length ? values[row][column] : null;
	}
}
