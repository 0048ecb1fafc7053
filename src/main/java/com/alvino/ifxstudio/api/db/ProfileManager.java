/*
 * Loads and saves login profiles as numbered entries in one properties file under the user data
 * folder. Every public call rereads the whole file through read. saveProfile edits that list and
 * rewrites the file through write, which renumbers the profiles from 0 in list order. The methods
 * are synchronized on the class, so the read-modify-write in saveProfile does not interleave with
 * another call of this class. readFailed carries the outcome of the latest read to saveProfile.
 */
package com.alvino.ifxstudio.api.db;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import com.alvino.common.Folders;

/**
 * The saved login profiles, kept in the settings file profiles.properties of the user data
 * folder: for profile number i, profile.i.name, profile.i.driver, profile.i.password and
 * profile.i.param.KEY. Only the file's owner may read it.
 */
public class ProfileManager {

    public static final String FILE_NAME = "profiles.properties";

    private static final String PREFIX = "profile.";

    /**
     * Set by each read, and true only when the file exists but could not be loaded, so that
     * saveProfile refuses to replace it with a list that lacks the unreadable profiles.
     */
    private static boolean readFailed;

    private ProfileManager() {
    }

    static File getFile() {
        return Folders.derive(Folders.USERDATA_ROOT, FILE_NAME);
    }

    /** The profile of that name, or null. */
    public static synchronized LoginProfile getProfile(String name) {
        // Linear scan over a fresh read of the file; the first exact, case-sensitive name match
        // wins.
        for (LoginProfile profile : read()) {
            if (profile.getProfileName().equals(name)) {
                return profile;
            }
        }
        return null;
    }

    public static synchronized LoginProfile[] getAllProfiles() {
        return read().toArray(new LoginProfile[0]);
    }

    /**
     * Saves the profile in place of the one named oldName (null or unknown: it is added).
     */
    public static synchronized void saveProfile(String oldName, LoginProfile profile) throws IOException {
        List<LoginProfile> profiles = read();
        if (readFailed) {
            throw new IOException("Cannot read " + getFile());
        }
        // Removes both the entry named oldName and any entry that already has the new name, and
        // puts the profile at the lowest removed position, since the loop runs downward. Example:
        // with [a, b, c], oldName c and new name a, c goes (index 2), then a goes (index 0),
        // giving [a', b]. With no match, index stays at size and the profile is appended.
        int index = profiles.size();
        for (int i = profiles.size() - 1; i >= 0; i--) {
            String name = profiles.get(i).getProfileName();
            if (name.equals(oldName) || name.equals(profile.getProfileName())) {
                profiles.remove(i);
                index = i;
            }
        }
        profiles.add(index, profile);
        write(profiles);
    }

    private static List<LoginProfile> read() {
        List<LoginProfile> profiles = new ArrayList<LoginProfile>();
        readFailed = false;
        File file = getFile();
        if (!file.exists()) {
            return profiles;
        }
        Properties props = new Properties();
        try {
            InputStream in = new FileInputStream(file);
            try {
                props.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            readFailed = true;
            return profiles;
        }
        // Entries are read from number 0 upward, and the scan stops at the first missing name, so
        // a gap in the numbering hides every later profile.
        for (int i = 0; props.getProperty(PREFIX + i + ".name") != null; i++) {
            String key = PREFIX + i + ".";
            LoginProfile profile = new LoginProfile(props.getProperty(key + "name"), props.getProperty(key + "driver"));
            profile.setPassword(props.getProperty(key + "password"));
            for (String name : props.stringPropertyNames()) {
                if (name.startsWith(key + "param.")) {
                    // Adds 6 for the length of "param.": key profile.0. with property
                    // profile.0.param.HOST gives parameter HOST.
                    profile.setParameterValue(name.substring(key.length() + 6), props.getProperty(name));
                }
            }
            profiles.add(profile);
        }
        return profiles;
    }

    private static void write(List<LoginProfile> profiles) throws IOException {
        Properties props = new Properties();
        for (int i = 0; i < profiles.size(); i++) {
            LoginProfile profile = profiles.get(i);
            String key = PREFIX + i + ".";
            props.setProperty(key + "name", profile.getProfileName());
            // Null driver, password and parameter values are not written, so they read back as
            // absent.
            if (profile.getDriverName() != null) {
                props.setProperty(key + "driver", profile.getDriverName());
            }
            if (profile.getPassword() != null) {
                props.setProperty(key + "password", profile.getPassword());
            }
            for (LoginParameter parameter : profile.getAllParameters()) {
                if (parameter.getValue() != null) {
                    props.setProperty(key + "param." + parameter.getName(), parameter.getString());
                }
            }
        }
        // the file holds the passwords: only its owner may read it
        File file = getFile();
        // The file is created empty first so that its permissions are narrowed before any content
        // goes in: read access is taken from everyone, then given back to the owner alone.
        file.createNewFile();
        file.setReadable(false, false);
        file.setReadable(true, true);
        OutputStream out = new FileOutputStream(file);
        try {
            props.store(out, "Login profiles");
        } finally {
            out.close();
        }
    }
}
