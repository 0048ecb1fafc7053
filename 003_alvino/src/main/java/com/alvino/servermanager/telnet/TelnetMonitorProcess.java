/*
 * A telnet-package subtype of MonitorProcess with no members of its own.
 */
package com.alvino.servermanager.telnet;

import com.alvino.monitor_prc.MonitorProcess;

public class TelnetMonitorProcess extends MonitorProcess {
}
