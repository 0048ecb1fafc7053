/*
 * Checks ServiceMonitor's status reports against the collectors registered with DbUtil, and
 * ErrorTracker's throttling of repeated errors.
 */
package com.alvino.monitor_prc;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The status timer: waiting (1) at its start, running (41) once a collector is active, then stopped. */
class ServiceStatusTest {

    static {
        AppLog.logDir = System.getProperty("java.io.tmpdir");
    }

    @Test
    void reportsUntilACollectorRuns() {
        List<Integer> codes = new ArrayList<Integer>();
        // The callback keeps only the code of each report.
        ServiceMonitor monitor = new ServiceMonitor((code, text, level) -> codes.add(code));
        assertTrue(monitor.timer.isRunning());
        monitor.onTick();
        assertEquals(List.of(1), codes);                       // nothing active yet
        AbstractStore store = new AbstractStore() {
            public void prepareStatements() {}
            public void closeStatements() {}
            public void execute() {}
        };
        DbUtil.register(store);
        // Registering the store makes a collector active, so this tick reports running and stops
        // both the timer and the static running flag.
        monitor.onTick();
        assertEquals(List.of(1, 41), codes);
        assertFalse(monitor.timer.isRunning());
        assertFalse(ServiceMonitor.running);
        // Unregistered so that the store does not stay active for other tests that check DbUtil.
        DbUtil.unregister(store);
    }

    @Test
    void repeatedErrorsAreThrottledWithinTheWindow() {
        ErrorTracker t = new ErrorTracker();
        // The first occurrence is not throttled, while a repeat of the same message within the
        // window of 5 is, raising the count to 2.
        assertFalse(t.recordThrottled("down", 5));
        assertTrue(t.recordThrottled("down", 5));
        assertEquals(2, t.getCount());
        // A different message is not throttled; it resets the count to 1 and replaces the stored
        // message.
        assertFalse(t.recordThrottled("other", 5));
        assertEquals(1, t.getCount());
        assertEquals("other", t.getMessage());
    }
}
