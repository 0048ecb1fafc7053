/*
 * Runs a loopback peer thread that reads one XML request per connection, logs its tag and session
 * attribute, and writes one canned reply before the connection closes. The test drives the shared
 * session manager through login, poll, fetch, an error reply and shutdown, and drives a separately
 * built manager through one request. The request log then shows which calls carried the session
 * that the poll returned. Host and port are static fields of the monitor manager, so they are set
 * before the shared instance is used.
 */
package com.alvino.sconsole5;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import com.alvino.monitor_prc.MonitorRecord;
import com.cyvevel.xml.AxmlDocument;
import com.cyvevel.xml.AxmlNode;

/** The console's client against a loopback peer that answers as the service does: one document each way per connection. */
class SessionManagerTest {

    /**
     * Requests in arrival order, as tag, space and session attribute. A request without a session
     * shows nothing after the space.
     */
    static final List<String> seen = new ArrayList<String>();

    static ServerSocket peer() throws Exception {
        // Port 0 takes any free port, with a backlog of 5, bound to the loopback address.
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            // Serves until the server socket is closed at the end of the test. The blocked accept
            // then throws, the catch swallows it, and the loop ends.
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    AxmlDocument in = new AxmlDocument();
                    in.parseStream(new InputStreamReader(s.getInputStream(), "UTF-8"));
                    AxmlNode req = in.getRoot();
                    String name = req.getTagName();
                    seen.add(name + " " + req.getAttribute("session"));
                    // Replies by tag: login gets progress text, pollLogin gets session s1,
                    // fetchRecords gets two serialized records, and stopRecord echoes its first
                    // child's name. Any other tag gets an error reply.
                    String answer = name.equals("login") ? "<progress>wait</progress>"
                            : name.equals("pollLogin") ? "<ok session=\"s1\" tag=\"t1\"/>"
                            : name.equals("fetchRecords") ? "<records>" + new MonitorRecord("a", null).toXml() + new MonitorRecord("b", null).toXml() + "</records>"
                            : name.equals("stopRecord") ? "<ok>" + req.getFirstChild().getAttribute("name") + "</ok>"
                            : "<error>unknown " + name + "</error>";
                    OutputStream out = s.getOutputStream();
                    out.write(answer.getBytes("UTF-8"));
                } catch (Exception e) {
                }
            }
        });
        // A daemon thread, so a blocked accept never keeps the JVM alive.
        t.setDaemon(true);
        t.start();
        return server;
    }

    @Test
    void loginPollRequestsAndErrors() throws Exception {
        ServerSocket server = peer();
        MonitorSessionManager.currentHost = "127.0.0.1";
        MonitorSessionManager.port = server.getLocalPort();
        SessionManager shared = SessionManager.getInstance();
        // A progress reply makes login return its text without connecting. Only the ok reply to
        // the poll connects and sets session s1.
        assertEquals("wait", shared.login());
        assertFalse(shared.isConnected());
        assertTrue(shared.pollLogin(false) instanceof AxmlNode);
        assertTrue(shared.isConnected());
        MonitorRecord[] records = shared.fetchRecords();
        assertEquals("b", records[1].getName());
        // A manager with its own host and port. Its stopRecord is still logged with s1.
        SessionManager local = new SessionManager("127.0.0.1", server.getLocalPort());
        local.open();
        MonitorRecord r = new MonitorRecord("a", null);
        local.stopRecord(r);
        local.close();
        // The peer's error reply becomes an exception whose message is the error text.
        Exception e = assertThrows(Exception.class, () -> shared.removeRecords(new Vector()));
        assertEquals("unknown removeRecords", e.getMessage());
        // Shutdown sends logout with the session and leaves the shared manager disconnected. After
        // it, even a fresh manager fails to open while the peer still listens.
        SessionManager.shutdown();
        assertFalse(shared.isConnected());
        assertThrows(Exception.class, () -> new SessionManager("127.0.0.1", server.getLocalPort()).open());
        assertEquals(List.of("login ", "pollLogin ", "fetchRecords s1", "stopRecord s1", "removeRecords s1",
                "logout s1"), seen);
        server.close();
    }
}
