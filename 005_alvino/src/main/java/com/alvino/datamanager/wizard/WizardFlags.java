package com.alvino.datamanager.wizard;

/** The wizards' control flags (always false). */
public class WizardFlags {
    public static boolean flag;
    public static boolean skipChecks;
}
