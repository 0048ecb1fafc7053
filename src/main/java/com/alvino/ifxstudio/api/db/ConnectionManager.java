/*
 * Keeps every open session in one static list, with two side sets: unshared sessions are never
 * handed to other callers, and unrecycled ones are disconnected when given back. connect first
 * looks for a session to reuse and only then makes one through the driver that the login profile
 * names; add records it and tells the listeners. disconnect first asks the listeners, any of which
 * may stop it; close then drops the session from every set, disconnects it and tells the listeners
 * again. The list and sets are guarded by the sessions lock, and listeners are called outside it,
 * on a copy of their list.
 */
package com.alvino.ifxstudio.api.db;

import java.awt.Component;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.informix.InformixDriver;
import com.alvino.ifxstudio.util.LoginProfileComboBox;
import com.alvino.ifxstudio.util.NarrowOptionPane;

/**
 * The open sessions: connect by profile name (a shared session of the profile is reused),
 * disconnect (listeners may veto), clones that are closed when recycled. Errors of connect
 * are shown to the user and give null.
 */
public class ConnectionManager {

    /**
     * Drivers keyed by short name, filled once by the static block with the Informix driver, so a
     * profile naming any other driver is reported as unknown.
     */
    private static final Map<String, DatabaseDriver> drivers = new LinkedHashMap<String, DatabaseDriver>();
    private static final List<DatabaseSession> sessions = new ArrayList<DatabaseSession>();
    /**
     * Sessions in this set are skipped by findSession and getAnySession.
     */
    private static final Set<DatabaseSession> unshared = new HashSet<DatabaseSession>();
    /**
     * Sessions in this set are closed by recycleSession.
     */
    private static final Set<DatabaseSession> unrecycled = new HashSet<DatabaseSession>();
    private static final List<ConnectionListener> listeners = new ArrayList<ConnectionListener>();

    static {
        DatabaseDriver informix = new InformixDriver();
        drivers.put(informix.getShortDriverName(), informix);
    }

    private ConnectionManager() {
    }

    public static DatabaseDriver getDriver(String driverName) {
        return drivers.get(driverName);
    }

    /** Connects the profile; with no name the user picks one. Null when cancelled or failed. */
    public static DatabaseSession connect(String profileName, DatabaseSession reuse) {
        return connect(profileName, reuse, 0);
    }

    /** Flag of connect: a new session of the caller's own (not shared), which the caller disconnects. */
    public static final int OWN_SESSION = 4;

    public static DatabaseSession connect(String profileName, DatabaseSession reuse, int flags) {
        // With flags 4, own is set; with flags 0 it is clear, so the session is shared and may
        // come from another caller.
        boolean own = (flags & OWN_SESSION) != 0;
        if (profileName == null) {
            // With no name, the picker opens over the current frame with the application title,
            // and cancelling it returns null.
            profileName = invokeProfilePicker(null, null, 0, 0, StudioApplication.getTitle());
            if (profileName == null) {
                return null;
            }
        }
        // The session the caller already holds wins while it is still connected to the same
        // profile; an own session never reuses one.
        if (!own && reuse != null && reuse.isConnected() && profileName.equals(reuse.getProfileName())) {
            return reuse;
        }
        // Next comes any shared, connected session of the profile, so two callers asking for one
        // profile get the same session.
        DatabaseSession open = own ? null : findSession(profileName);
        if (open != null) {
            return open;
        }
        LoginProfile profile = ProfileManager.getProfile(profileName);
        if (profile == null) {
            report("There is no login profile " + profileName + ".");
            return null;
        }
        DatabaseDriver driver = getDriver(profile.getDriverName());
        if (driver == null) {
            report("There is no database driver " + profile.getDriverName() + ".");
            return null;
        }
        try {
            DatabaseSession session = driver.createSession(profile);
            // A shared session goes only into the list. An own one also goes into both side sets,
            // so it is never handed out and recycleSession closes it.
            add(session, !own);
            return session;
        } catch (SQLException e) {
            report(driver.formatError(e));
            return null;
        }
    }

    private static void add(DatabaseSession session, boolean shared) {
        // The event is fired after the lock is released, so listeners may call back into the
        // manager.
        synchronized (sessions) {
            sessions.add(session);
            if (!shared) {
                unshared.add(session);
                unrecycled.add(session);
            }
        }
        fire(new ConnectionEvent(session, ConnectionEvent.CONNECTED));
    }

    private static void report(String message) {
        NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), message);
    }

    /** The open shared session of the profile, or null. */
    public static DatabaseSession findSession(String profileName) {
        synchronized (sessions) {
            for (DatabaseSession session : sessions) {
                // The null check makes a null profile name match nothing.
                if (!unshared.contains(session) && session.isConnected() && profileName != null
                        && profileName.equals(session.getProfileName())) {
                    return session;
                }
            }
        }
        return null;
    }

    /** An open shared session, or null when there is none. */
    public static DatabaseSession getAnySession() {
        synchronized (sessions) {
            for (DatabaseSession session : sessions) {
                if (!unshared.contains(session) && session.isConnected()) {
                    return session;
                }
            }
        }
        return null;
    }

    /**
     * Disconnects the session unless a listener vetoes (the reason is shown); true when it
     * was disconnected.
     */
    public static boolean disconnect(DatabaseSession session) {
        try {
            // Listeners are asked in the order they were added. The first veto stops the rest and
            // leaves the session open, even though earlier listeners have already seen the
            // request.
            fireVetoable(new ConnectionEvent(session, ConnectionEvent.DISCONNECT_REQUESTED));
        } catch (DisconnectVetoException e) {
            report(e.getMessage());
            return false;
        }
        close(session);
        return true;
    }

    private static void close(DatabaseSession session) {
        synchronized (sessions) {
            // The session leaves all sets before it is disconnected, so findSession can no longer
            // hand out a session that is closing.
            sessions.remove(session);
            unshared.remove(session);
            unrecycled.remove(session);
        }
        try {
            session.disconnect();
        } catch (SQLException e) {
            // the connection is gone already
        }
        // DISCONNECTED is fired even when disconnect threw.
        fire(new ConnectionEvent(session, ConnectionEvent.DISCONNECTED));
    }

    /** A new session of the same profile, not shared; closed when recycled. */
    public static DatabaseSession cloneSession(DatabaseSession session) throws SQLException {
        return duplicateSession(session, null);
    }

    /** A new session of the same profile with these properties set on it. */
    public static DatabaseSession duplicateSession(DatabaseSession session, Properties properties) throws SQLException {
        // The copy is made by the session's own driver from its own profile; the drivers map is
        // not consulted.
        DatabaseSession copy = session.getDriver().createSession(session.getProfile());
        if (properties != null) {
            for (String key : properties.stringPropertyNames()) {
                // The properties are set before add, so listeners of the CONNECTED event already
                // see them.
                copy.setProperty(key, properties.getProperty(key));
            }
        }
        // Added as not shared, so the copy sits in both side sets until its modes are changed.
        add(copy, false);
        return copy;
    }

    /** Gives the session back: one whose recycle mode is off is disconnected. */
    public static void recycleSession(DatabaseSession session) {
        boolean closing;
        synchronized (sessions) {
            // Membership is read under the lock, but close runs outside it because close takes the
            // lock itself and fires events.
            closing = unrecycled.contains(session);
        }
        // A shared session, or one whose recycle mode was turned on, stays open.
        if (closing) {
            close(session);
        }
    }

    /**
     * With recycle on, recycleSession leaves the session open; with it off, recycleSession
     * disconnects it.
     */
    public static void setSessionRecycleMode(DatabaseSession session, boolean recycle) {
        synchronized (sessions) {
            if (recycle) {
                unrecycled.remove(session);
            } else {
                unrecycled.add(session);
            }
        }
    }

    /** A session whose sharing is off is not given to other callers of connect. */
    public static void setSessionSharingMode(DatabaseSession session, boolean shared) {
        synchronized (sessions) {
            if (shared) {
                unshared.remove(session);
            } else {
                // A session taken out of sharing is no longer returned by findSession or
                // getAnySession, though callers already holding it keep it.
                unshared.add(session);
            }
        }
    }

    /**
     * Lets the user pick a login profile (and add or edit profiles); the name picked, or null
     * when cancelled.
     */
    public static String invokeProfilePicker(Component parent, String selected, int flags, int mode, String title) {
        LoginProfileComboBox combo = new LoginProfileComboBox();
        if (selected != null) {
            combo.setSelectedItem(selected);
        }
        // Without a parent, the dialog belongs to the current frame.
        LoginProfile profile = combo.pickProfile(parent != null ? parent : StudioApplication.getCurrentFrame(), title);
        return profile == null ? null : profile.getProfileName();
    }

    public static void addConnectionListener(ConnectionListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public static void removeConnectionListener(ConnectionListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private static List<ConnectionListener> listeners() {
        synchronized (listeners) {
            // The copy lets a listener add or remove listeners while an event is being delivered,
            // and keeps the lock from being held during listener calls.
            return new ArrayList<ConnectionListener>(listeners);
        }
    }

    private static void fireVetoable(ConnectionEvent event) throws DisconnectVetoException {
        for (ConnectionListener listener : listeners()) {
            listener.connectionActionPerformed(event);
        }
    }

    private static void fire(ConnectionEvent event) {
        for (ConnectionListener listener : listeners()) {
            try {
                // A runtime exception from a listener is not caught here and stops delivery to the
                // listeners after it.
                listener.connectionActionPerformed(event);
            } catch (DisconnectVetoException e) {
                // only a disconnect request can be vetoed
            }
        }
    }
}
