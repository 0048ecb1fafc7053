/*
 * Keeps one global, synchronized list of connection providers. Registering a provider that also
 * implements SentinelServerListener subscribes it to SentinelManager, so it hears every later add
 * or delete event.
 */
package com.alvino.ifxstudio.api.monitoring;

import java.util.ArrayList;
import java.util.List;

/**
 * The registered connection providers; one that is also a listener hears of the services
 * added and deleted.
 */
public class SentinelConnectionProviderManager {

    private static final List<SentinelConnectionProvider> providers = new ArrayList<SentinelConnectionProvider>();

    private SentinelConnectionProviderManager() {
    }

    /**
     * There is no duplicate check: the same provider registered twice is listed twice and
     * subscribed twice.
     */
    public static synchronized void registerProvider(SentinelConnectionProvider provider) {
        providers.add(provider);
        if (provider instanceof SentinelServerListener) {
            SentinelManager.addSentinelServerListener((SentinelServerListener) provider);
        }
    }

    /**
     * Returns a copy, so callers may iterate while other threads register.
     */
    public static synchronized SentinelConnectionProvider[] getProviders() {
        return providers.toArray(new SentinelConnectionProvider[0]);
    }
}
