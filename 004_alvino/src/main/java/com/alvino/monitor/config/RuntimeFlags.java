/*
 * Holds one package-visible static boolean that defaults to false.
 */
package com.alvino.monitor.config;

/**
 * The dialog's opaque flow flag: never set.
 */
class RuntimeFlags {

	static boolean inverted;
}
