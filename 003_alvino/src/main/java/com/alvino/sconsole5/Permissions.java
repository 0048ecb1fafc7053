package com.alvino.sconsole5;

/** Whether the monitoring service is installed on this machine and running: it is never installed here. */
public class Permissions {

    public static boolean isInstalled() {
        return false;
    }

    public static boolean isRunning() {
        return false;
    }
}
