/*
 * A RowTable with named accessors: getValue, setValue and keys call get, put and iterator, so rows
 * keep their insertion order; busy is a public flag with no logic here.
 */
package com.alvino.monitor_prc;

import java.util.Iterator;

/**
 * The statement counters a StatementManager collected, by statement key.
 */
public class RecordStore extends RowTable {
	public boolean busy;

	public RecordStore(AbstractStore store) {
		super(store);
	}

	public Object getValue(Object key, String field) {
		return get(key, field);
	}

	public void setValue(Object key, String field, Object value) {
		put(key, field, value);
	}

	public Iterator keys() {
		return iterator();
	}
}
