/*
 * A HashMap of settings together with a Vector of ProfileConfigs that addProfile fills in call
 * order.
 */
package com.alvino.monitor_prc;

import java.util.HashMap;
import java.util.Vector;

/**
 * The settings the console sends a monitoring service, with the login profiles it may use.
 */
public class ServerConfig extends HashMap {
	public Vector profiles = new Vector();

	public void addProfile(ProfileConfig profile) {
		profiles.add(profile);
	}
}
