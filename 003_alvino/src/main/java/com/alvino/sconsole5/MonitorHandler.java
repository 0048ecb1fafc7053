package com.alvino.sconsole5;

/** What handles the console's monitor events (declared by the manager, none set). */
public interface MonitorHandler {
}
