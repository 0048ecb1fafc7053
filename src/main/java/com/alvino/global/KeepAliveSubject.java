/*
 * Describes what a kept-alive session reports, its id, interval and state, and the action run to
 * keep it alive.
 */
package com.alvino.global;

/**
 * A session kept alive by the KeepAliveManager.
 */
public interface KeepAliveSubject {

    String getKeepAliveID();

    int getKeepAliveInterval();

    boolean isConnected();

    boolean isKeepAliveEnabled();

    void performKeepAliveAction();
}
