/*
 * A RowTable with a single row, keyed by the store's poolName as read at construction; set and get
 * work on that row, and publish only clears pending.
 */
package com.alvino.monitor_prc;

/**
 * The one row of values a PersistentCache loads (keyed by its pool name); pending while a load is under way.
 */
public class ValueMap extends RowTable {
	public boolean pending;
	Object row;

	public ValueMap(AbstractStore store) {
		super(store);
		row = store.poolName;
	}

	public void set(String name, Object value) {
		put(row, name, value);
	}

	public Object get(String name) {
		return get(row, name);
	}

	public void publish() {
		pending = false;
	}
}
