/*
 * Lifecycle contract for stores: open may throw, close may not.
 */
package com.alvino.debuger;

public abstract interface ConfigStore
{
	public abstract void open() throws Exception;

	public abstract void close();
}
