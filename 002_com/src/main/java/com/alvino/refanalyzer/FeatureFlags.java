package com.alvino.refanalyzer;

/**
 * A flag the code tests to no effect.
 */
public class FeatureFlags {
    public static boolean flowSwitch;
}
