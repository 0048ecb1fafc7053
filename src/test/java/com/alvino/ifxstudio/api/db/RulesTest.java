/*
 * One test runs through several rules of the database layer on a session for the r1 profile: how a
 * batch is split into statements, how saving a profile under another name replaces it, how a
 * cloned session is closed on recycling while the shared one stays connected, how object names are
 * quoted, and how Informix type texts map to type codes and lengths.
 */
package com.alvino.ifxstudio.api.db;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.alvino.ifxstudio.informix.InformixObjectFactory;
import com.alvino.ifxstudio.informix.InformixType;
import com.alvino.ifxstudio.util.ServerStudioUtils;

/** Statement splitting, profile renaming, clones closed when recycled, quoting, type texts. */
class RulesTest {

    @Test
    void splitRenameRecycleQuoteTypes() throws Exception {
        StandIn.profile("r1", "informix");
        DatabaseSession session = ConnectionManager.connect("r1", null, 1);
        DatabaseAccessor accessor = session.createAccessor();
        // A semicolon inside quotes, after a line comment or inside braces does not split, and the
        // empty statement between ;; is dropped, giving two parts.
        ParsedStatement[] parts = accessor.splitBatch("select ';' from t; -- a; b\nexecute procedure p() {;} ;; ");
        assertEquals(2, parts.length);
        assertEquals("select ';' from t", parts[0].getText());
        // a line comment at the very end leaves the last statement in
        assertEquals(2, accessor.splitBatch("select 1 from t; select 2 from t -- last").length);
        assertEquals("EXECUTE", new DefaultParsedStatement("  execute procedure p()").getKeyword());

        // The r1 profile is copied first; after r2 replaces r1, saving the copy in r2's place
        // brings r1 back.
        LoginProfile renamed = (LoginProfile) ProfileManager.getProfile("r1").duplicate();
        LoginProfile r2 = new LoginProfile("r2", "informix");
        r2.setParameterValue(LoginProfile.URL, renamed.getParameterValue(LoginProfile.URL));
        ProfileManager.saveProfile("r1", r2);
        assertNull(ProfileManager.getProfile("r1"));
        assertEquals(1, Arrays.stream(ProfileManager.getAllProfiles()).filter(p -> p.getProfileName().equals("r2")).count());
        ProfileManager.saveProfile("r2", renamed);
        // The saved profile file must be readable and writable by its owner only.
        assertEquals("rw-------", PosixFilePermissions.toString(Files.getPosixFilePermissions(ProfileManager.getFile().toPath())));

        DatabaseSession clone = ConnectionManager.cloneSession(session);
        assertNotSame(session, clone);
        // connect on the same profile returns the original session, not the clone.
        assertSame(session, ConnectionManager.connect("r1", null, 1));
        // Recycling closes the clone but leaves the original session connected.
        ConnectionManager.recycleSession(clone);
        ConnectionManager.recycleSession(session);
        assertFalse(clone.isConnected());
        assertTrue(session.isConnected());

        assertEquals("customer", ServerStudioUtils.quotedNames(InformixObjectFactory.createObject(1, accessor, "customer", null, 0, null)));
        assertEquals("informix.\"Order Items\"", ServerStudioUtils.quotedNames("informix.Order Items", 1, accessor));
        assertTrue(ServerStudioUtils.isSystemObject(accessor.findTable("systables", null, null)));
        assertFalse(ServerStudioUtils.isSystemObject(accessor.findTable("clients", "informix", "stores")));
        assertEquals(12, accessor.findTable("clients", "informix", "stores").getType());

        InformixType decimal = new InformixType(accessor, "decimal(8,2)");
        assertEquals(5, decimal.getGenericTypeCode());
        // A decimal's length packs precision and scale as precision*256+scale: decimal(8,2) gives
        // 8*256+2 = 2050.
        assertEquals(8 * 256 + 2, decimal.getLength());
        assertEquals(13, new InformixType(accessor, "VARCHAR(40,10)").getGenericTypeCode());
        // VARCHAR packs the other way, first number + second*256: VARCHAR(40,10) gives 40+2560 =
        // 2600.
        assertEquals(40 + 10 * 256, new InformixType(accessor, "VARCHAR(40,10)").getLength());
        assertEquals("POINT", new InformixType(accessor, "point").getGenericTypeName());
    }
}
