/*
 * One static slot holding the module object; null until assigned.
 */
package com.alvino;

/** The data tools module, set when it loads. */
public class ModuleHolder {
    public static Object module;
}
