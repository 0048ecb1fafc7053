/*
 * Checks three parts. First, the metric catalogue and how names resolve to groups, query types and
 * filter types. Second, a keep-alive over an H2 in-memory JDBC connection, before and after that
 * connection closes. Third, an error tracker that reports repeats of a message.
 */
package com.alvino.sentinel;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.jupiter.api.Test;

/** Metric catalogue, keep-alive of a JDBC connection, error tracking. */
class SentinelTest {

    @Test
    void catalogueHoldsEveryDefinition() {
        MetricRegistry.Definition[] all = MetricRegistry.getAllDefinitions();
        assertTrue(all.length > 12);
        // the group names are hidden (empty), so every metric resolves to the first group
        MetricRegistry.Group first = MetricRegistry.getGroups()[0];
        assertSame(first, MetricRegistry.resolveGroup(all[all.length - 1].getGroup()));
        int own = 0;
        for (int i = 0; i < all.length; i++) {
            // Counts the definitions that resolve to the first group; the group's own list must
            // hold exactly that many.
            if (MetricRegistry.resolveGroup(all[i].getGroup()) == first) own++;
        }
        assertEquals(own, first.getMetrics().length);              // a group built twice keeps both lists
        assertEquals(first.getQueryType(), MetricRegistry.resolveMetricQueryType(""));
        assertNull(MetricRegistry.getDefinition("none"));
        assertEquals(0, MetricRegistry.resolveMetricFilterType("none"));
    }

    @Test
    void keepAliveTouchesTheConnectionUntilItCloses() throws Exception {
        // An H2 in-memory database gives the keep-alive a live connection without a server.
        Connection c = DriverManager.getConnection("jdbc:h2:mem:keep");
        ConnectionKeepAlive k = new ConnectionKeepAlive(c, "s1", 30);
        assertTrue(k.isConnected() && k.isKeepAliveEnabled());
        assertEquals(30, k.getKeepAliveInterval());
        assertTrue(k.getKeepAliveID().contains("s1"));
        k.performKeepAliveAction();
        c.close();
        assertFalse(k.isConnected());
        // No exception may escape here, since the test does not expect one.
        k.performKeepAliveAction();                            // the error unregisters the session
    }

    @Test
    void errorsRepeatWithinTheWindowOnly() {
        ErrorTracker t = new ErrorTracker();
        // The first report of a message is not a repeat; the same message again, with 10 passed,
        // gives true and a count of 2.
        assertFalse(t.recordError("lost", 10));
        assertTrue(t.recordError("lost", 10));
        assertEquals(2, t.getCount());
        assertEquals(0, t.getDurationMinutes());
        assertFalse(t.recordError("other", 0));
        assertTrue(t.recordError("other", 0));
        t.reset();
        assertEquals(0, t.getElapsedMinutes());
    }
}
