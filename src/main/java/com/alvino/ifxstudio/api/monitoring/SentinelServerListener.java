/*
 * The callback that SentinelManager.fireEvent calls once per listener for each event.
 */
package com.alvino.ifxstudio.api.monitoring;

/**
 * Told when a monitoring service is added or deleted.
 */
public interface SentinelServerListener {

    void actionPerformed(SentinelServerAction action);
}
