package com.alvino.monitor_prc;

import java.util.Iterator;

/**
 * The rows a DbRecordWriter read, waiting to be written to its history table.
 */
public class RowBuffer extends RowTable {
	public boolean empty = true;

	public RowBuffer(AbstractStore store) {
		super(store);
	}

	public Iterator keys() {
		return iterator();
	}
}
