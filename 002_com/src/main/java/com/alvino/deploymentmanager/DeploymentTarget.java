/*
 * Names a host that a deployment script is placed on. getTargets offers the configured default
 * host and a "..." entry with code NEW_HOST that asks for a new host. write goes ahead only when
 * the name resolves to this machine. Equality needs both the code and the name, so a plain target
 * named "..." differs from the new-host entry.
 */
package com.alvino.deploymentmanager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.NetworkInterface;

/**
 * A host a deployment's script is placed on. The entry of code 4 asks for a new host.
 */
public class DeploymentTarget {
    public static final int NEW_HOST = 4;
    private static final DeploymentTarget newHost = new DeploymentTarget("...", NEW_HOST);

    private final String name;
    private final int code;

    public DeploymentTarget(String name) {
        this(name, 0);
    }

    private DeploymentTarget(String name, int code) {
        this.name = name;
        this.code = code;
    }

    public static DeploymentTarget[] getTargets() {
        return new DeploymentTarget[] { TargetDefaults.defaultTarget, newHost };
    }

    public static DeploymentTarget forCode(int code) {
        // Any code other than NEW_HOST, including 0, gives the default target.
        return code == NEW_HOST ? newHost : TargetDefaults.defaultTarget;
    }

    /** A host name: letters, digits, '-' and '.' parts. */
    public static boolean isValidName(String name) {
        // Each dot-separated label starts and ends with a letter or digit: "db-1.local" passes,
        // while "-db" and "a..b" fail; no length limit applies.
        return name.matches("[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)*");
    }

    public String getName() {
        return name;
    }

    /** Writes the text to the path; the host must be this machine. */
    public void write(String path, String text) throws IOException {
        // An unknown name throws UnknownHostException, an IOException. A loopback address or one
        // bound to a local interface counts as this machine; anything else raises an IOException
        // carrying the name.
        InetAddress address = InetAddress.getByName(name);
        if (!address.isLoopbackAddress() && NetworkInterface.getByInetAddress(address) == null) {
            throw new IOException(name + "");
        }
        // Creates or overwrites the file, writing the text as UTF-8; the writer is closed in
        // finally.
        Writer out = new OutputStreamWriter(new FileOutputStream(new File(path)), "UTF-8");
        try {
            out.write(text);
        } finally {
            out.close();
        }
    }

    public boolean equals(Object other) {
        return other instanceof DeploymentTarget && ((DeploymentTarget) other).code == code
                && ((DeploymentTarget) other).name.equals(name);
    }

    public int hashCode() {
        // Hashing only the name stays consistent with equals, since equal targets always have
        // equal names.
        return name.hashCode();
    }

    public String toString() {
        return name;
    }
}
