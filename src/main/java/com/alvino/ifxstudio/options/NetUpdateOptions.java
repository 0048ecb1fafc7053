/*
 * Holds the update-check period (default 7) and the remote-sentinel switch (default off) as shared
 * parameters, and registers both with ConfigurationManager once, when the class is first
 * initialized.
 */
package com.alvino.ifxstudio.options;

import com.alvino.ifxstudio.api.config.BooleanParameter;
import com.alvino.ifxstudio.api.config.ConfigurationManager;
import com.alvino.ifxstudio.api.config.IntegerParameter;

/**
 * The settings of the online update: how often to check (days) and whether monitoring
 * services are updated too.
 */
public class NetUpdateOptions {

    public static final IntegerParameter periodToCheckForUpdates =
            new IntegerParameter("netUpdatePeriod", "netUpdatePeriod", "", 7);
    public static final BooleanParameter remoteSentinelUpdate =
            new BooleanParameter("netUpdateRemoteSentinel", "netUpdateRemoteSentinel", "", false);

    static {
        // Registration runs only after something first touches this class, for example a read of
        // either field.
        ConfigurationManager.addParameter(periodToCheckForUpdates);
        ConfigurationManager.addParameter(remoteSentinelUpdate);
    }

    private NetUpdateOptions() {
    }
}
