/*
 * Starts one MonitorService for the whole class from its bundled service.properties, overriding
 * the folder, history database, port and name. The tests talk to it over loopback with one XML
 * request per connection. The ask helper writes a request, closes its output side to end it, and
 * parses the reply as XML. Requests for the server name and for monitor records must carry the
 * session key from a login. After all tests, a stop request shuts the service down.
 */
package com.alvino.monitor_prc;

import static org.junit.jupiter.api.Assertions.*;

import com.cyvevel.xml.AxmlDocument;
import com.cyvevel.xml.AxmlNode;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The service started from its settings answers on loopback, runs its collectors, keeps the console's monitors. */
class MonitorServiceTest {
    static Path dir;
    /**
     * Shared by all tests and started once in start.
     */
    static MonitorService service;
    static int port;

    @BeforeAll
    static void start() throws Exception {
        dir = Files.createTempDirectory("service");
        Properties p = new Properties();
        p.load(MonitorService.class.getResourceAsStream("service.properties"));
        p.setProperty("dir", dir.toString());
        p.setProperty("history.url", "jdbc:h2:" + dir.resolve("history"));
        // Port 0 lets the system pick a free port, which is read back from the server socket.
        p.setProperty("port", "0");
        p.setProperty("name", "ol_standin");
        service = new MonitorService(p);
        service.start();
        port = service.server.getLocalPort();
    }

    @AfterAll
    static void stop() throws Exception {
        // Stops the service through its own protocol, then checks that the server socket is
        // closed.
        ask("<stop/>");
        assertTrue(service.server.isClosed());
    }

    static AxmlNode ask(String request) throws Exception {
        Socket s = new Socket("127.0.0.1", port);
        OutputStream out = s.getOutputStream();
        out.write(request.getBytes("UTF-8"));
        // Half-closing the output marks the end of the request while the reply can still be read.
        s.shutdownOutput();
        AxmlDocument reply = new AxmlDocument();
        reply.parseStream(new InputStreamReader(s.getInputStream(), "UTF-8"));
        s.close();
        return reply.getRoot();
    }

    @Test
    void reportsAndCollects() throws Exception {
        AxmlNode status = ask("<status/>");
        assertEquals("1", status.getAttribute("code"));        // reported by the status timer at its start
        assertEquals("2", status.getAttribute("stores"));      // the statement collector stops at its hidden SQL
        assertEquals("no", status.getAttribute("keys"));       // the key files' names are hidden
        // A run request reports one collector run.
        assertEquals("1", ask("<run/>").getAttribute("runs"));
        String log = Files.readString(dir.resolve("service.log"));
        // Passing the log as the message shows its text if the check fails.
        assertTrue(log.contains("org.h2.jdbc"), log);          // the database's error at the hidden statements
    }

    @Test
    void keepsTheMonitorsOfALoggedInConsole() throws Exception {
        // Without a session, the request gets this text instead of an answer.
        assertEquals("not logged in", ask("<getServerName/>").getText());
        String key = ask("<login/>").getAttribute("session");
        assertFalse(key.isEmpty());
        String s = " session=\"" + key + "\"";
        // With the session attribute, the service answers with the configured name.
        assertEquals("ol_standin", ask("<getServerName" + s + "/>").getText());
        HashMap props = new HashMap();
        props.put("profile", "p1");
        AxmlDocument store = new AxmlDocument();                // written as the console writes its requests
        store.createRoot("storeRecord").setAttribute("session", key);
        // The record's XML goes under a storeRecord root that carries the session.
        store.getRoot().attach(new MonitorRecord("locks", props).toXml());
        java.io.ByteArrayOutputStream text = new java.io.ByteArrayOutputStream();
        store.formatToStream(text);
        assertEquals("ok", ask(text.toString("UTF-8")).getTagName());
        AxmlNode records = ask("<fetchRecords" + s + "/>");
        // The record read back keeps its name and its properties.
        MonitorRecord back = MonitorRecord.fromXml(records.getFirstChild());
        assertEquals("locks", back.getName());
        assertEquals("p1", back.getProperties().get("profile"));
        assertNotNull(ask("<login/>").getFirstChild());        // a new login gets the monitors
        // Removes the record by name, after which loadRecords returns no children.
        ask("<removeRecords" + s + "><list><value>locks</value></list></removeRecords>");
        assertNull(ask("<loadRecords" + s + "/>").getFirstChild());
        // A share request is answered with an error element even when it carries a session.
        assertEquals("error", ask("<share" + s + "/>").getTagName());
    }
}
