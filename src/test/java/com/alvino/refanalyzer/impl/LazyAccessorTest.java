package com.alvino.refanalyzer.impl;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.StandIn;
import com.cyvevel.xml.AxmlDocument;
import com.cyvevel.xml.AxmlNode;

/** The analyzer's LazyAccessor over a live accessor of the stand-in, and read back from its XML. */
class LazyAccessorTest {

    @Test
    void delegatesAndReconnects() throws Exception {
        StandIn.profile("la", "informix");
        DatabaseAccessor live = ConnectionManager.connect("la", null, 1).createAccessor("stores");
        LazyAccessor lazy = new LazyAccessor(live);
        assertSame(live.getSession(), lazy.getSession());
        assertEquals("stores", lazy.getDatabase());
        assertEquals(3, lazy.getTables().length);
        assertEquals("custview", lazy.getViews()[0].getName());
        ResultSet rs = lazy.executeResults("SELECT COUNT(*) FROM customer");
        assertTrue(rs.next() && rs.getInt(1) > 0);
        rs.close();
        // read back it reconnects by its profile; the attribute names are hidden (empty), so every attribute read is
        // the last one written (the database), no profile has that name and the reconnection is reported
        AxmlNode node = lazy.createXML(new AxmlDocument().createRoot("r"));
        LazyAccessor back = new LazyAccessor();
        back.loadXML(node);
        assertEquals("stores", back.getDatabase());
        assertSame(back, back.getSession().createAccessor());
        assertThrows(SQLException.class, back::getTables);
        assertThrows(SQLException.class, back::getDatabases);
    }
}
