/*
 * Starts a MonitorService on a free loopback port with its data in a temporary folder, then checks
 * the console's SentinelProvider against it. The checks cover login, records kept or replaced,
 * shared and renamed config items, explorer documents, and SQL. The static port and provider set
 * in start serve every test. Most tests point MonitorSessionManager's static host and port at the
 * service and connect the SessionManager singleton before calling the provider. Records and items
 * therefore outlast a test unless it removes them, which several tests do in finally blocks.
 */
package com.alvino.sconsole5;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.StandIn;
import com.alvino.ifxstudio.api.monitoring.SentinelConnectionProviderManager;
import com.alvino.ifxstudio.api.monitoring.SentinelManager;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.monitor_prc.ItemEntry;
import com.alvino.monitor_prc.MonitorItem;
import com.alvino.monitor_prc.MonitorPath;
import com.alvino.monitor_prc.MonitorRecord;
import com.alvino.monitor_prc.MonitorService;
import com.alvino.monitor_prc.PathStep;
import com.alvino.monitor_prc.QueryResult;

/** The console's provider against the real service on a free loopback port. */
class ConsoleServerTest {
    /**
     * The port the service listens on, found once in start and reused by each test that connects.
     */
    static int port;
    /**
     * The shared provider; tests also put entries straight into its caches and fields.
     */
    static SentinelProvider provider;

    @BeforeAll
    static void start() throws Exception {
        // The same profile name gives the accessor in runsSqlOnTheDatabase.
        StandIn.profile("console", "informix");                 // the studio's data in a temp folder
        // The main window comes first, since later tests use the current workspace and its
        // explorer.
        SwingUtilities.invokeAndWait(() -> StudioApplication.getApplication().createMainWindow());
        Path dir = Files.createTempDirectory("console");
        // Binding to port 0 lets the system choose a free port. Closing the socket releases it for
        // the service to bind.
        ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        port = free.getLocalPort();
        free.close();
        Properties p = new Properties();
        // Starts from the service's own defaults, then overrides the data folder, the history
        // database URL (a file in that folder) and the port.
        p.load(MonitorService.class.getResourceAsStream("service.properties"));
        p.setProperty("dir", dir.toString());
        p.setProperty("history.url", "jdbc:h2:" + dir.resolve("history"));
        p.setProperty("port", String.valueOf(port));
        new MonitorService(p).start();
        // getInstance returns a MonitorSessionManager, used here through its SentinelProvider
        // type.
        provider = MonitorSessionManager.getInstance();
        // the licence check (loadSettings) ends the constructor: the code after it
        Method init = SentinelProvider.class.getDeclaredMethod("initCaches");
        // getDeclaredMethod finds the method whatever its access; setAccessible lets it be called
        // from this class.
        init.setAccessible(true);
        init.invoke(provider);
        // Threads are matched by the text of their current stack. A thread that has already left
        // StartupTask is not waited for, and each match is waited on for at most 5 s.
        for (Thread t : Thread.getAllStackTraces().keySet())     // its start-up connect attempt ends before the tests
            if (Arrays.toString(t.getStackTrace()).contains("StartupTask"))
                t.join(5000);
    }

    @Test
    void addServerLogsInThenKeepsRecords() throws Exception {
        // The provider must be among the registered connection providers before a server is added
        // through it.
        assertTrue(Arrays.asList(SentinelConnectionProviderManager.getProviders()).contains(provider));
        // logs in; the answer's timestamp tag is a hidden name, so the version check refuses it
        assertThrows(SecurityException.class, () -> provider.createNewSentinelServer("127.0.0.1", port, new HashMap()));
        SessionManager session = SessionManager.getInstance();
        // The login succeeded even though the call threw; the session is connected.
        assertTrue(session.isConnected());
        MonitorRecord record = new MonitorRecord("locks", null);
        provider.replaceRecord(record);                         // not running: registered
        assertEquals("locks", session.fetchRecords()[0].getName());
        // A registered record is also active in the provider's event log.
        assertTrue(provider.eventLog.isActive("locks"));
        provider.replaceRecord(record);                         // running: replaced on the service
        // The second replaceRecord replaced the record rather than adding one, so the service
        // still holds one record.
        assertEquals(1, session.fetchRecords().length);
        MonitorModule.removeServer(SentinelProvider.sentinelServer); // the provider hears it once
        // Removing the server leaves the manager's server list empty.
        assertEquals(0, SentinelManager.getSentinelServerList().length);
    }

    @Test
    void sharesAndUnsharesAnItem() throws Exception {
        // Host and port are static and other tests change them, so each test sets them again
        // before connecting.
        MonitorSessionManager.currentHost = "127.0.0.1";
        MonitorSessionManager.port = port;
        SessionManager.getInstance().connect();
        ConfigItem item = new ConfigItem();
        item.name = "db1";
        item.shared = true;
        FolderNode folder = new FolderNode(item);
        // The folder is entered in explorerNodes under the item's name before updateItem is called
        // with it.
        provider.explorerNodes.put("db1", folder);
        provider.updateItem(folder);                             // kept, then shared
        // The service's first stored config carries the shared attribute as the text "true".
        assertEquals("true", SessionManager.getInstance().loadConfigs().getFirstChild().getAttribute("shared"));
        ConfigItem local = new ConfigItem();
        local.name = "db1";
        // A fresh ConfigItem with the same name and shared left unset makes the item local again.
        provider.updateItem(new FolderNode(local));              // was shared, now local: unshared
        assertEquals("false", SessionManager.getInstance().loadConfigs().getFirstChild().getAttribute("shared"));
    }

    @Test
    void stopsDeletesRecordsAndKeepsItems() throws Exception {
        MonitorSessionManager.currentHost = "127.0.0.1";
        MonitorSessionManager.port = port;
        SessionManager session = SessionManager.getInstance();
        session.connect();
        provider.registerRecord(new MonitorRecord("waits", null));
        provider.stopMonitor("waits");                           // its run stops, the record stays
        // After stopMonitor the record is still returned, but without an alert, and loadRecords no
        // longer lists it.
        assertFalse(session.fetchRecord("waits").hasAlert());
        assertFalse(Arrays.stream(session.loadRecords()).anyMatch(r -> r.getName().equals("waits")));
        session.restart();
        // After a restart the service runs the record again, so it has an alert.
        assertTrue(session.fetchRecord("waits").hasAlert());
        provider.deleteRecord(new MonitorRecord("waits", null)); // deleteRecord: removed
        assertNull(session.fetchRecord("waits"));
        ConfigItem item = new ConfigItem();
        item.name = "db2";
        provider.addConfigItem(item);                            // addConfig
        assertEquals("db2", provider.loadXmlNode("db2").name);   // fetchItemNode
        provider.saveItem(item, false);                          // saveConfig
        // Sending the names db2 and db3 lets db3 be loaded back below.
        session.sendItems(new java.util.Vector(Arrays.asList("db2", "db3")));
        assertEquals("db3", provider.loadXmlNode("db3").name);
        item.name = "db3";
        // removed on the service; the root folder's key is hidden (empty) and another node stands under it, so the cast stops
        ClassCastException stop = assertThrows(ClassCastException.class,
                () -> provider.removeItems(new java.util.Vector(Arrays.asList(new FolderNode(item)))));
        // The top stack frame shows the cast failed in removeItems itself, after the service had
        // removed the item.
        assertEquals("removeItems", stop.getStackTrace()[0].getMethodName());
        // db3 can no longer be loaded, so the removal reached the service.
        assertThrows(Exception.class, () -> provider.loadXmlNode("db3"));
        provider.addItems(new java.util.Vector(Arrays.asList(new com.alvino.monitor_prc.MonitorItem("cpu", new com.alvino.monitor_prc.ItemEntry[0]))));
        // loadItems lists cpu first, so addItems reached the service.
        assertEquals("cpu", session.loadItems(10, true)[0].getName());
        provider.updateItems(new java.util.Vector(Arrays.asList("cpu")));  // a removed config's entry
        assertEquals(0, session.loadItems(10, true).length);
    }

    @Test
    void renamesAnItemAndSavesAKeptRecordThatIsNotRunning() throws Exception {
        ConfigItem item = new ConfigItem();
        item.name = "tmp1";
        MonitorSessionManager.currentHost = "127.0.0.1";
        MonitorSessionManager.port = port;
        SessionManager session = SessionManager.getInstance();
        session.connect();
        provider.addConfigItem(item);
        // oldName keeps the current name, and name takes the new one, so updateNode renames tmp1
        // to tmp2.
        item.oldName = "tmp1";
        item.name = "tmp2";
        // renamed on the service; the folder's key is hidden (empty) and another node stands under it, so the cast stops
        ClassCastException stop = assertThrows(ClassCastException.class, () -> provider.updateNode(new FolderNode(item)));
        assertEquals("updateNode", stop.getStackTrace()[0].getMethodName());
        assertEquals("tmp2", provider.loadXmlNode("tmp2").name);
        // The old name no longer finds a config after the rename.
        assertNull(provider.findConfig("tmp1"));
        // tmp2 is dropped so later tests do not see it.
        session.dropItem("tmp2");
        provider.registerRecord(new MonitorRecord("io", null));
        provider.stopMonitor("io");
        provider.refreshMonitors();                              // the console keeps it, not running
        provider.storeRecord(session.fetchRecord("io"));         // saved: the service marks it running
        // Saving the kept record through storeRecord makes the service mark it running again.
        assertTrue(session.fetchRecord("io").hasAlert());
    }

    @Test
    void savingARecordTheServiceDoesNotHoldIsReported() throws Exception {
        MonitorSessionManager.currentHost = "127.0.0.1";
        MonitorSessionManager.port = port;
        SessionManager.getInstance().connect();
        // The node exists only in the provider's cache, so the service has no record named gone.
        provider.activeItems.put("gone", new CacheNode("gone", 3));   // kept by the console only
        try {
            // reported runs the save and must return a non-null result for this record.
            assertNotNull(MonitorModuleTest.reported("", () -> provider.saveRecord(new MonitorRecord("gone", null))));
        } finally {
            // The cache entry is removed even when the assertion fails, so later scans do not meet
            // it.
            provider.activeItems.remove("gone");
        }
    }

    /** The console's refresh keeps each running record it adds, so the next refresh finds it and adds no second node. */
    @Test
    void refreshKeepsTheRunningRecordsItAdds() throws Exception {
        MonitorSessionManager.currentHost = "127.0.0.1";
        MonitorSessionManager.port = port;
        SessionManager session = SessionManager.getInstance();
        session.connect();
        provider.registerRecord(new MonitorRecord("temp", null));
        try {
            MonitorSessionManager console = new MonitorSessionManager();
            // A separate console on the shared session, so its cache starts empty.
            console.connection = session;
            console.refreshMonitors();
            CacheNode kept = console.getActiveItem("temp");
            assertNotNull(kept);
            console.refreshMonitors();
            // The second refresh returns the same node object, not a new one.
            assertSame(kept, console.getActiveItem("temp"));
        } finally {
            // The record is deleted on the service even when an assertion fails.
            provider.deleteRecord(new MonitorRecord("temp", null));
        }
    }

    /** A record without items (without paths) ahead of others ends neither scan: the records after it are still looked at. */
    @Test
    void scansGoPastARecordWithoutItemsOrPaths() throws Exception {
        ConfigItem config = new ConfigItem();
        config.name = "cfg";
        CacheNode none = new CacheNode("a", 3);                  // "a" comes before "b" in the map
        none.setRecord(new MonitorRecord("a", null) {
            public MonitorItem[] getItems() { return null; }
            public MonitorPath[] getPaths() { return null; }
        });
        CacheNode uses = new CacheNode("b", 3);
        uses.setRecord(new MonitorRecord("b", null) {
            // The item entry and the path step both name cfg, the config passed to collectItems,
            // so record b matches.
            public MonitorItem[] getItems() { return new MonitorItem[] {new MonitorItem("m", new ItemEntry[] {new ItemEntry("cfg", "v")})}; }
            public MonitorPath[] getPaths() { return new MonitorPath[] {new MonitorPath("p", new PathStep[] {new PathStep("cfg")})}; }
        });
        MonitorSessionManager console = new MonitorSessionManager();
        // A fresh console and the shared provider get the same two nodes, and both must return
        // only b.
        console.activeItems.put("a", none);
        console.activeItems.put("b", uses);
        assertEquals(Arrays.asList("b"), console.collectItems(config, true, true, null, null));
        provider.activeItems.put("a", none);
        provider.activeItems.put("b", uses);
        try {
            assertEquals(Arrays.asList("b"), provider.collectItems(config, true, true, null, null));
        } finally {
            provider.activeItems.remove("a");
            provider.activeItems.remove("b");
        }
    }

    /** Connecting again on an open session whose last login answer was no document ends the connect, with no failure. */
    @Test
    void connectingOnAnOpenSessionWithoutALoginDocument() throws Exception {
        MonitorSessionManager.currentHost = "127.0.0.1";
        MonitorSessionManager.port = port;
        SessionManager.getInstance().connect();
        // An empty pending result is the login answer that is not a document.
        provider.pendingResult = "";
        provider.connect();
        // The connecting flag is static and must be cleared once connect returns.
        assertFalse(SentinelProvider.connecting);
    }

    @Test
    void openOnConsoleNodesShowsTheirDocuments() throws Exception {
        com.alvino.ifxstudio.api.workspace.StudioWorkspace ws = StudioApplication.getCurrentWorkspace();
        com.alvino.ifxstudio.api.explorer.DefaultStudioExplorer explorer =
                (com.alvino.ifxstudio.api.explorer.DefaultStudioExplorer) ws.getActiveExplorer();
        SwingUtilities.invokeAndWait(() -> MonitorModule.showTree(ws));
        javax.swing.tree.DefaultMutableTreeNode shown = (javax.swing.tree.DefaultMutableTreeNode) explorer.getRoot().getLastChild();
        assertEquals(1, ((CacheNode) shown.getUserObject()).getNodeKind()); // the console's root, after the studio's own
        ConfigItem item = new ConfigItem();
        item.name = "backup";
        FolderNode task = new FolderNode(item);
        // With a current process set, opening the task gives a ProcessMonitorPanel; the two new
        // documents are checked from the end of the list.
        task.currentProcess = new IndexNode();
        SwingUtilities.invokeAndWait(() -> {
            explorer.performAction(shown, com.alvino.ifxstudio.api.action.ActionPool.objectOpen);
            ws.invokeObjectEditor(task, com.alvino.ifxstudio.api.action.ActionPool.OBJECT_OPEN);
        });
        com.alvino.ifxstudio.api.workspace.StudioDocument[] docs = ws.getDocuments();
        assertTrue(docs[docs.length - 2] instanceof NodeTablePanel);
        assertTrue(docs[docs.length - 1] instanceof ProcessMonitorPanel);
        // The first JButton among the panel's direct children, which get() requires to exist.
        java.awt.Component button = Arrays.stream(docs[docs.length - 2].getJComponent().getComponents())
                .filter(c -> c instanceof javax.swing.JButton).findFirst().get();   // the new-document button
        SwingUtilities.invokeAndWait(() -> ((javax.swing.JButton) button).doClick());
        docs = ws.getDocuments();
        assertTrue(docs[docs.length - 1] instanceof com.alvino.monitor.MonitorDocument);
    }

    @Test
    void knowsWhetherTheLocalServiceRuns() throws Exception {
        MonitorSessionManager.currentHost = "127.0.0.1";
        MonitorSessionManager.port = port;
        SessionManager.getInstance().connect();
        // The service answers on the configured port while it runs.
        assertTrue(Permissions.isRunning());
        ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // A port that was just freed has no listener, so isRunning reports false.
        MonitorSessionManager.port = free.getLocalPort();
        free.close();
        assertFalse(Permissions.isRunning());
        // The static port is put back so later tests reach the service.
        MonitorSessionManager.port = port;
    }

    @Test
    void runsSqlOnTheDatabase() throws Exception {
        // the drivers' names are hidden: the accessor as the lookup would make it, on the stand-in
        provider.accessor = ConnectionManager.connect("console", null, 1).createAccessor();
        // A single row comes back for tabid 1, whose name is systables.
        QueryResult result = provider.executeQuery("select tabname from systables where tabid = 1", 0);
        assertEquals(1, result.getRowCount());
        assertEquals("systables", String.valueOf(result.getValueAt(0, 0)).trim());
        // Unknown columns and tables make the database throw SQLException.
        assertThrows(java.sql.SQLException.class, () -> provider.executeQuery("select nothing from nowhere", 0));
        // version control runs its SQL through the registered server (the database the login names, hidden: set here)
        MonitorSessionManager.currentHost = "127.0.0.1";
        MonitorSessionManager.port = port;
        SessionManager.getInstance().connect();
        SentinelServerImpl server = new SentinelServerImpl();
        // The server is registered so VersionControlConnection can find it by name, and it is
        // unregistered after the query.
        SentinelManager.register(server);
        provider.connParams = new com.alvino.monitor_prc.SecureConfig();
        java.sql.ResultSet rs = new com.alvino.versioncontrol.VersionControlConnection(
                new com.alvino.versioncontrol.ConnectionInfo(server.getName())).executeResults("select tabname from systables where tabid = 1");
        assertTrue(rs.next());
        assertEquals("systables", rs.getString(1).trim());
        SentinelManager.unregister(server);
        provider.connParams = null;                              // without the login's database: the service runs it
        // fetchTable returns the same systables row through the service.
        assertEquals("systables", provider.fetchTable("select tabname from systables where tabid = 1").getValueAt(0, 0).toString().trim());
    }
}
