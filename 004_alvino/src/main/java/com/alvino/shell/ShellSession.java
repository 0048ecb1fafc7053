package com.alvino.shell;

/**
 * A shell session kept by the monitoring code (sentinel.ErrorTracker); nothing is called on it.
 */
public interface ShellSession {
}
