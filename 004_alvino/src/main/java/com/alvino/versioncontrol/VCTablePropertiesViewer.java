/*
 * Holds only a public static int flag, shared across the program.
 */
package com.alvino.versioncontrol;

/**
 * The version-control table properties viewer is missing; what other code uses of it is its flow
 * flag (sentinel.MetricRegistry).
 */
public class VCTablePropertiesViewer {

	public static int controlFlag;
}
