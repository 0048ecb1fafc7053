/*
 * Calls IfxProxy's static helpers with a Connection that is a reflection proxy instead of the
 * driver's own, and checks what each helper falls back to for dates, errors and statement checks.
 */
package com.alvino.jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Date;

import org.junit.jupiter.api.Test;

class IfxProxyTest {

    /** On a connection that is not the driver's, the date and error calls still answer. */
    @Test
    void otherConnectionTakesTheDefaults() throws Exception {
        // The handler returns null for every call, so nothing IfxProxy asks of this connection
        // yields data.
        Connection conn = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {Connection.class}, (p, m, a) -> null);
        assertNull(IfxProxy.getdbDate(conn));
        assertNotNull(IfxProxy.getCurrentDateGC(conn));
        // The date is formatted as month, day and year separated by slashes.
        assertEquals("03/05/2024", IfxProxy.convertDateStr(Date.valueOf("2024-03-05"), conn));
        assertEquals(-79803, IfxProxy.getSQLException(-79803, "x", conn).getErrorCode());
        // Both overloads keep the error code they are given, even when null is passed for their
        // other object arguments.
        assertEquals(-79716, IfxProxy.getSQLException(null, -79716, "", null).getErrorCode());
        assertFalse(IfxProxy.isIfxPreparedStatement(null));
    }
}
