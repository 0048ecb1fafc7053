/*
 * Keeps the kept-alive sessions in one static list. Removal is synchronized on the class and drops
 * the first equal entry only.
 */
package com.alvino.global;

import java.util.ArrayList;
import java.util.List;

/**
 * The sessions kept alive.
 */
public class KeepAliveManager {

    private static final List<KeepAliveSubject> sessions = new ArrayList<KeepAliveSubject>();

    private KeepAliveManager() {
    }

    public static synchronized void unregisterSession(KeepAliveSubject subject) {
        sessions.remove(subject);
    }
}
