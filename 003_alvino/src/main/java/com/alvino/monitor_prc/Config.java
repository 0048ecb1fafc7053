/*
 * Static values shared process-wide, read and set from anywhere; each starts at zero.
 */
package com.alvino.monitor_prc;

/**
 * Switches of the service's code paths; 0 takes the ordinary path.
 */
public class Config {
	public static int mode = 0;
	public static int flowFlag = 0;
	public static int j = 0;
	public static final int USE_SQL_TEXT = 0;
}
