package com.alvino.sconsole5;

/** Build switches of the console: all off. */
public class BuildFlags {

    public static boolean enabled;
    public static boolean active;
    public static boolean skipChecks;
    public static boolean altFlow;
}
