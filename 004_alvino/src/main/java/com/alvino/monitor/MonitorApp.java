/*
 * Static state: a boolean flag that starts false and an empty task.
 */
package com.alvino.monitor;

/** The monitor application's switches and task (Coordinate, StaticWorkRunnable). */
class MonitorApp {

    static boolean flowFlag;

    /** Run by StaticWorkRunnable; the task does nothing. */
    static void runTask() {
    }
}
