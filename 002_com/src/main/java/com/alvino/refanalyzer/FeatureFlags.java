/*
 * Two public static switches, false until assigned, shared by every class that reads them.
 */
package com.alvino.refanalyzer;

/**
 * Flags the code tests to no effect.
 */
public class FeatureFlags {
    public static boolean flowSwitch;
    public static boolean enabled;
}
