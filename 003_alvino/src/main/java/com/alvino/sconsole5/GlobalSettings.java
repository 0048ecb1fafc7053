/*
 * Holds one static debug flag, which stays false until some code sets it.
 */
package com.alvino.sconsole5;

/** Console switches: all off. */
public class GlobalSettings {

    public static boolean debug;
}
