package com.alvino.monitor;

/** The monitor application's switches and task (Coordinate, StaticWorkRunnable). */
class MonitorApp {

    static boolean flowFlag;

    /** Run by StaticWorkRunnable; what the task does is not in the first commit. */
    static void runTask() {
    }
}
