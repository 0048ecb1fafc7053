/*
 * Holds a shared static module reference in instance and always reports itself as loaded.
 */
package com.alvino.testdatagen;

/** The test data generator's part of the data tools module: instance is the data tools module. */
public class Module {
    public static Object instance;

    public boolean loaded() {
        return true;
    }
}
