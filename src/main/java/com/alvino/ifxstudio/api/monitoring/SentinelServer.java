/*
 * Describes a known monitoring service by host, name and serial number, with a flag for automatic
 * connection that can be changed.
 */
package com.alvino.ifxstudio.api.monitoring;

/**
 * A monitoring service the studio knows.
 */
public interface SentinelServer {

    String getHost();

    String getName();

    String getSerialNumber();

    boolean getAutoConnect();

    void setAutoConnect(boolean autoConnect);
}
