/*
 * Builds a profile from XML by parsing it with SecureConfig.parseXml and copying every entry into
 * a new ProfileConfig.
 */
package com.alvino.monitor_prc;

/**
 * The secure settings of a login profile a monitor uses.
 */
public class ProfileConfig extends SecureConfig {

	/** The settings in their XML text. */
	public static ProfileConfig parse(String xml) {
		ProfileConfig config = new ProfileConfig();
		config.putAll(SecureConfig.parseXml(xml));
		return config;
	}
}
