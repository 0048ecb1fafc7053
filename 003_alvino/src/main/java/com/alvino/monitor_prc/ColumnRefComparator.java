/*
 * Uses String.compareTo, so the order is case-sensitive and a null name throws.
 */
package com.alvino.monitor_prc;

import java.util.Comparator;

/**
 * Orders column references by name.
 */
public class ColumnRefComparator implements Comparator {
	public int compare(Object a, Object b) {
		return ((ColumnRef) a).name.compareTo(((ColumnRef) b).name);
	}
}
