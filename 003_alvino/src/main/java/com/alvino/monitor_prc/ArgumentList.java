/*
 * Options by name; getOption returns null for a name not given.
 */
package com.alvino.monitor_prc;

import java.util.HashMap;

/**
 * Named options of a command line (name, value).
 */
public class ArgumentList extends HashMap {

	public String getOption(String name) {
		return (String) get(name);
	}
}
