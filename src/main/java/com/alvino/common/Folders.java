/*
 * Resolves the studio's folders from a root that is read again from the system properties on every
 * call, so a later change to studio.home affects later lookups. get creates the folder and any
 * missing parents as a side effect. derive builds on get, so asking for a file path also creates
 * the folder that holds it. The constants are relative keys; those with a slash name nested
 * folders.
 */
package com.alvino.common;

import java.io.File;

/**
 * The studio's folders, all under the user data root: the folder named by the system
 * property studio.home, else .ifxstudio in the user's home. A folder is created when asked for.
 */
public class Folders {

    public static final String USERDATA_ROOT = "userdata";
    public static final String MODULES_ROOT = "modules";
    public static final String UPDATES_ROOT = "updates";
    public static final String SENTINEL_DATA_ROOT = "sentinel";
    public static final String CERTIFICATE_REQUESTS = "certificates";
    public static final String STUDIO_DATA_SCRIPTS = "userdata/scripts";
    public static final String STUDIO_DATA_STAGE = "userdata/stage";
    public static final String STUDIO_DATA_TASKS = "userdata/tasks";

    private Folders() {
    }

    public static File getRoot() {
        String home = System.getProperty("studio.home");
        return home != null ? new File(home) : new File(System.getProperty("user.home"), ".ifxstudio");
    }

    /** The folder of that key (a relative path under the root), created when missing. */
    public static File get(String key) {
        File folder = new File(getRoot(), key);
        // The result of mkdirs is ignored: an existing folder and one that could not be made both
        // return the same File.
        folder.mkdirs();
        return folder;
    }

    public static File derive(String key, String name) {
        return new File(get(key), name);
    }

    /** A setting of the studio's configuration: a system property. */
    public static String getConfigProperty(String name) {
        return name == null || name.length() == 0 ? null : System.getProperty(name);
    }
}
