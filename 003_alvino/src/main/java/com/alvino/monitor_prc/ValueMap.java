package com.alvino.monitor_prc;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The one row of values a PersistentCache loads; pending while a load is under way.
 */
public class ValueMap extends RowSource {
	public boolean pending;
	HashMap values = new HashMap();

	public ValueMap(AbstractStore store) {
		super(store);
	}

	public void set(String name, Object value) {
		values.put(name, value);
	}

	public Object get(String name) {
		return values.get(name);
	}

	public void publish() {
		pending = false;
	}

	public Iterator iterator() {
		return Collections.singletonList(this).iterator();
	}

	public Object get(Object key, String name) {
		return get(name);
	}
}
