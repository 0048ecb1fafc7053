/*
 * Base of the row views the rules read: a subclass supplies the key iterator and a lookup by key
 * and field name.
 */
package com.alvino.monitor_prc;

import java.util.Iterator;

/**
 * The rows a store collected: the keys of its rows, and a row's value by name.
 */
public abstract class RowSource {
	public AbstractStore store;

	protected RowSource(AbstractStore store) {
		this.store = store;
	}

	public abstract Iterator iterator();

	public abstract Object get(Object key, String name);
}
