package com.alvino.monitor;

/** Owner of NodeRefreshTask. */
interface NodeMonitor {
}
