/*
 * Stores rows as a LinkedHashMap from key to a HashMap of field values, so iteration follows the
 * order keys were first put. A row is created on its first put.
 */
package com.alvino.monitor_prc;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * Rows kept by key in the order they came, readable by position too.
 */
public class RowTable extends RowSource {
	LinkedHashMap rows = new LinkedHashMap();
	/**
	 * Nothing in this class sets it, so isFiltered() returns false unless a subclass changes it.
	 */
	boolean filtered;

	public RowTable(AbstractStore store) {
		super(store);
	}

	public Iterator iterator() {
		return rows.keySet().iterator();
	}

	public Object get(Object key, String name) {
		HashMap row = (HashMap) rows.get(key);
		// A missing row and a missing field both give null.
		return row == null ? null : row.get(name);
	}

	public void put(Object key, String name, Object value) {
		HashMap row = (HashMap) rows.get(key);
		if (row == null) {
			row = new HashMap();
			rows.put(key, row);
		}
		row.put(name, value);
	}

	public boolean isFiltered() {
		return filtered;
	}

	public int size() {
		return rows.size();
	}

	public Object get(int index, String name) {
		// Copies every key into a new Vector on each call, so a positional read costs time in
		// proportion to the row count; an index at or past the end gives null.
		return index < rows.size() ? get(new Vector(rows.keySet()).elementAt(index), name) : null;
	}

	/** The value at that position, a number when its text is one. */
	public Object getTyped(int index, String name) {
		Object value = get(index, name);
		try {
			// Numeric text becomes a Double: "3.5" gives 3.5, while "abc" fails to parse and comes
			// back as the same string.
			return value instanceof String ? Double.valueOf((String) value) : value;
		} catch (NumberFormatException e) {
			return value;
		}
	}

	/** The rows that count: those of the store's accepted keys. */
	public int count() {
		int n = 0;
		for (Iterator i = iterator(); i.hasNext();) {
			Object key = i.next();
			// With no store every row counts; otherwise each key is passed as its toString() to
			// the store's acceptsRow.
			if (store == null || store.acceptsRow(key.toString())) n++;
		}
		return n;
	}
}
