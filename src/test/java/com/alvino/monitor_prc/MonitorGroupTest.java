/*
 * Checks how MonitorGroup applies ErrorEvent rules to a RowTable and reports matches to listeners.
 * Recorder logs each notify as group/target/key=value, keeps the dirty, flushed and failed flags
 * it is handed, and throws from notify while broken is set. rows builds a table over a store whose
 * statement methods do nothing, holding two rows, where r1 carries the key locks and r2 does not.
 */
package com.alvino.monitor_prc;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Rules applied to collected rows: matches reported to the listeners, repeats held back, failures marked. */
class MonitorGroupTest {

    static {
        // Set in a static block so the log directory is the temp folder before any test reaches
        // AppLog.
        AppLog.logDir = System.getProperty("java.io.tmpdir");
    }

    static class Recorder implements Listener {
        List<String> seen = new ArrayList<String>();
        boolean dirty, failed, flushed, broken;
        public void setDirty(boolean d) { dirty = d; }
        /**
         * Reports inactive once it has been marked failed.
         */
        public boolean isActive() { return !failed; }
        public void flush() { flushed = true; }
        public void setFailed(boolean f) { failed = f; }
        public void notify(String g, String t, String k, Object v) {
            if (broken) throw new IllegalStateException("down");
            seen.add(g + "/" + t + "/" + k + "=" + v);
        }
    }

    static RowTable rows() {
        RowTable t = new RowTable(new AbstractStore() {
            public void prepareStatements() {}
            public void closeStatements() {}
            public void execute() {}
        });
        t.put("r1", "locks", 7);
        t.put("r2", "other", 1);
        return t;
    }

    @Test
    void matchingRowsAreReportedOncePerDelay() {
        MonitorGroup group = new MonitorGroup("g", "stores");
        // Rule R1 watches the key locks with a delay of 60000, within which a second match is held
        // back.
        ErrorEvent rule = new ErrorEvent("R1", "locks", 60000);
        group.setRuleState(rule, null);
        Recorder r = new Recorder();
        group.addListener(r);
        group.applyTo(rows());
        assertEquals(List.of("g/stores/locks=7"), r.seen);   // r2 has no value for the rule
        assertTrue(r.dirty && r.flushed);
        group.applyTo(rows());
        assertEquals(1, r.seen.size());                       // within the rule's delay
        assertFalse(group.isDue(rule));
    }

    @Test
    void aFailingListenerIsMarkedAndSkipped() {
        MonitorGroup group = new MonitorGroup("g", "t");
        // A delay of 0, so no hold-back hides the second run; seen stays empty because the
        // listener was marked failed.
        group.setRuleState(new ErrorEvent("R", "locks", 0), null);
        Recorder r = new Recorder();
        r.broken = true;
        group.addListener(r);
        group.applyTo(rows());
        assertTrue(r.failed);
        r.broken = false;
        group.applyTo(rows());
        assertTrue(r.seen.isEmpty());
    }

    @Test
    void staleAlertWaitsOnTheRulesMarks() {
        AppLog.getInstance().entries.put("t", new CacheEntry(0, "dba@localhost"));
        MonitorGroup group = new MonitorGroup("g", "t");
        ErrorEvent rule = new ErrorEvent("R", "locks", 0);
        group.setRuleState(rule, new RuleState(5, 1, new String[][] { { "" } }));
        group.applyTo(rows());
        // the time it was last seen and the mark of an alert sent share one (hidden) name, so nothing goes out
        group.sendStaleAlerts();
        assertNotNull(rule.getProperty(""));
    }

    /** Times on one local date are no day apart, in a zone that is not UTC too. */
    @Test
    void daysBetweenFollowsTheLocalDate() {
        // The JVM-wide default zone is swapped for New York and restored in finally, whatever the
        // assertions do.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"));
        try {
            DateTime morning = new DateTime(2024, 3, 5), night = new DateTime(2024, 3, 5), next = new DateTime(2024, 3, 6);
            morning.setMinutesOfDay(60);
            night.setMinutesOfDay(23 * 60);
            // 01:00 and 23:00 on the same date give 0 days; 23:00 on the 5th to the 6th gives 1.
            assertEquals(0, night.daysBetween(morning));
            assertEquals(1, next.daysBetween(night));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }
}
