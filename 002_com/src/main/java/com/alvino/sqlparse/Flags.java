/*
 * A single static int for the whole process, 0 until assigned.
 */
package com.alvino.sqlparse;

/**
 * The flag that ExprParser tests to no effect (0: its plain path).
 */
public class Flags {
    public static int mode;
}
