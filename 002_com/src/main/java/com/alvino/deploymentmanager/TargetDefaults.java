/*
 * Builds the default target once, when the class loads, from the system property
 * deploymentmanager.host, falling back to "localhost"; the field is not final.
 */
package com.alvino.deploymentmanager;

/**
 * The target host chosen first: the setting deploymentmanager.host, this machine by default.
 */
public class TargetDefaults {
    public static DeploymentTarget defaultTarget =
            new DeploymentTarget(System.getProperty("deploymentmanager.host", "localhost"));
}
