package com.alvino.shell;

/**
 * A shell session (telnet or ssh) that an error tracker can hold.
 */
public interface ShellSession {
}
