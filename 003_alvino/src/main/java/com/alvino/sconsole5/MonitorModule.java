package com.alvino.sconsole5;

/**
 * The server console module. Only what the built classes read is here so far; the module's
 * entry is written with the console.
 */
public class MonitorModule {

    public static int controlFlag;
}
