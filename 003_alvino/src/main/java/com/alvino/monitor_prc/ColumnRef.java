/*
 * Holds its owning store; name starts as null and count at zero.
 */
package com.alvino.monitor_prc;

/**
 * A column a store collects and how many monitors ask for it.
 */
public class ColumnRef {
	AbstractStore owner;
	public String name;
	public int count;

	public ColumnRef(AbstractStore owner) {
		this.owner = owner;
	}
}
