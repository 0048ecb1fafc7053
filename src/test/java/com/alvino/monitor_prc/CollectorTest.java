/*
 * Runs DbRecordWriter, PersistentCache and StatementManager against an in-memory H2 database and
 * checks their bookkeeping. The writer's reference counting, the cache's value differences and
 * failure marks, and publishing into the value store are tested directly. Statement preparation
 * and loading are expected to end in SQLException.
 */
package com.alvino.monitor_prc;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

/** The collectors' code around their (hidden) SQL, on an H2 database. */
class CollectorTest {

    static {
        // Points AppLog at the temporary directory when the class is initialised, before any
        // collector writes a log.
        AppLog.logDir = System.getProperty("java.io.tmpdir");
    }

    static Connection db() throws SQLException {
        // Every call connects to the same named in-memory database, and DB_CLOSE_DELAY=-1 keeps it
        // alive after a connection closes.
        return DriverManager.getConnection("jdbc:h2:mem:collect;DB_CLOSE_DELAY=-1");
    }

    @Test
    void columnReferencesAreCounted() throws Exception {
        DbRecordWriter w = new DbRecordWriter(db());
        // Creating the writer marks DbUtil as active.
        assertTrue(DbUtil.isActive());
        assertTrue(w.useAlternateQuery);                        // H2 is not Informix (was always false)
        // Two references to the same column and kind share one primary entry with count 2. Kind 2
        // goes to the secondary list instead.
        w.addReference("locks", 1);
        w.addReference("locks", 1);
        w.addReference("waits", 2);
        assertEquals(1, w.primary_list.size());
        assertEquals(2, ((ColumnRef) w.primary_list.elementAt(0)).count);
        // Removing a reference lowers the count, and the entry is dropped when the count reaches
        // zero.
        w.removeReference("locks", 1);
        assertEquals(1, w.primary_list.size());
        w.removeReference("locks", 1);
        assertTrue(w.primary_list.isEmpty());
        assertEquals(1, w.secondary_list.size());
        assertEquals(0, w.executeBatch());                     // nothing prepared yet
        assertNull(w.getRowBuffer());                          // nothing read yet
        assertThrows(SQLException.class, w::prepareStatements); // its insert statement is hidden
    }

    @Test
    void cacheWaitsForItsFirstLoadAndDiffsValues() throws Exception {
        PersistentCache c = new PersistentCache(db());
        assertEquals(0, c.executeUpdate());                    // not loaded yet
        // Arguments 5 and 7 give 0, while 7 and 5 give 2.
        assertEquals(0, c.subtractValues(5, 7));
        assertEquals(2, c.subtractValues(7, 5));
        // Text values are parsed as numbers, so "3.5" and "1" give 2.5, and text that does not
        // parse gives 0.
        assertEquals(2.5, c.subtractValues("3.5", "1"));
        assertEquals(0, c.subtractValues("x", "1"));
        // Recording a failure with true marks the cache stale and keeps the event as its failure.
        c.recordFailure(new ErrorEvent("E", null, 0), true);
        assertTrue(c.stale);
        assertEquals("E", c.failure.getId());
        // a stale cache prepares its statements again before it loads: the hidden load query fails in H2
        assertThrows(SQLException.class, c::reload);
        assertNull(c.getActiveStore());                        // the failed load stays pending
    }

    @Test
    void rulesSeeTheCachedValues() throws Exception {
        PersistentCache c = new PersistentCache(db());
        // Sets and publishes a value directly, so getActiveStore returns it without a load.
        c.valueStore.set("locks", 9);                          // as a load sets them
        c.valueStore.publish();
        MonitorGroup g = new MonitorGroup("g", "collect");
        g.setRuleState(new ErrorEvent("R", "locks", 0), null);
        MonitorGroupTest.Recorder r = new MonitorGroupTest.Recorder();
        g.addListener(r);
        // The rule's column, locks, matches the stored value and reaches the listener as
        // group/table/column=value.
        g.applyTo(c.getActiveStore());
        assertEquals(java.util.List.of("g/collect/locks=9"), r.seen);
    }

    @Test
    void statementCollectorStopsAtItsHiddenQuery() {
        // The exception comes from the constructor itself, so no StatementManager is ever built on
        // H2.
        assertThrows(SQLException.class, () -> new StatementManager(db()));
    }
}
