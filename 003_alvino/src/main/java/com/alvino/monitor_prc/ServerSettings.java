package com.alvino.monitor_prc;

/**
 * The settings of a request the console sends a monitoring service.
 */
public class ServerSettings extends ServerConfig {
}
