/*
 * A saved login identified by name: the driver that makes its sessions, a password, and string
 * parameters kept in the order they were first set. ConnectionManager finds a profile by name and
 * passes it to the driver it names, and findSession matches open sessions by this same name.
 * Identity is the name alone, so two profiles that share a name are equal even when their
 * parameters differ.
 */
package com.alvino.ifxstudio.api.db;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A saved login: a name, the driver, parameters by key (server, JDBC URL, user, host) and
 * the password. Profiles are equal when their names are.
 */
public class LoginProfile implements LoginParameters {

    public static final String SERVER = "server";
    public static final String URL = "url";
    public static final String USER = "user";
    public static final String HOST = "host";

    private String profileName;
    private String driverName;
    private String password;
    /**
     * Insertion order means getAllParameters lists parameters in the order they were first set,
     * and setting a key again keeps its place.
     */
    private final Map<String, String> parameters = new LinkedHashMap<String, String>();

    public LoginProfile(String profileName, String driverName) {
        this.profileName = profileName;
        this.driverName = driverName;
    }

    public String getProfileName() {
        return profileName;
    }

    public String getName() {
        return profileName;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        // The next connect of this profile looks its driver up by this name.
        this.driverName = driverName;
    }

    public String getParameterValue(String key) {
        return parameters.get(key);
    }

    public void setParameterValue(String key, String value) {
        parameters.put(key, value);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getServerName() {
        return getParameterValue(SERVER);
    }

    public String getHostName() {
        return getParameterValue(HOST);
    }

    public LoginParameter[] getAllParameters() {
        List<LoginParameter> list = new ArrayList<LoginParameter>();
        for (Map.Entry<String, String> e : parameters.entrySet()) {
            list.add(new LoginParameter(e.getKey(), e.getValue()));
        }
        return list.toArray(new LoginParameter[0]);
    }

    /** The databases of the server when a session of this profile is open, else none. */
    public String[] getDatabaseList() {
        // Only an open, shared session of this profile is asked; if there is none, the result is
        // an empty array.
        DatabaseSession session = ConnectionManager.findSession(profileName);
        if (session != null) {
            try {
                // Any failure while asking the session for the server's databases also gives an
                // empty array.
                return session.createAccessor().getDatabases();
            } catch (Exception e) {
                // no list to give
            }
        }
        return new String[0];
    }

    public LoginParameters duplicate() {
        LoginProfile copy = new LoginProfile(profileName, driverName);
        // The copy gets its own parameter map, so setting values on it leaves this profile
        // unchanged.
        copy.password = password;
        copy.parameters.putAll(parameters);
        return copy;
    }

    public boolean equals(Object other) {
        // String.valueOf turns a null name into "null", so two unnamed profiles are equal, and an
        // unnamed profile also equals one named "null".
        return other instanceof LoginProfile && String.valueOf(profileName).equals(String.valueOf(((LoginProfile) other).profileName));
    }

    public int hashCode() {
        // Uses the same text as equals, so equal profiles share a hash code.
        return String.valueOf(profileName).hashCode();
    }

    public String toString() {
        // Never null, so a profile without a name shows as empty text in lists.
        return profileName == null ? "" : profileName;
    }
}
