/*
 * A public static counter shared across the process, which starts at zero.
 */
package com.alvino.monitor;

/**
 * Counts the login dialogs opened with the inverted flag set (it never is).
 */
public class SessionState {

  public static int counter;
}
