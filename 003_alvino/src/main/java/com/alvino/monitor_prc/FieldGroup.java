/*
 * Keeps the given array; getFields returns that same array, not a copy.
 */
package com.alvino.monitor_prc;

/**
 * The fields of a config item.
 */
public class FieldGroup {
	TableField[] fields;

	public FieldGroup(TableField[] fields) {
		this.fields = fields;
	}

	public TableField[] getFields() {
		return fields;
	}
}
