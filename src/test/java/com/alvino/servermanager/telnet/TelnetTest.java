/*
 * Exercises the telnet plugins against a scripted peer on loopback. The peer runs as a Callable on
 * a single-thread executor, writing raw bytes and returning what it read. Meanwhile the test
 * drives a TelnetProtocolPlugin over a SocketPlugin, with a Term listener on the PluginBus. The
 * tests check the replies to option requests and the data left once commands are stripped, and a
 * command split across two feeds of TelnetTerminal. They also check the login filter answering
 * prompts, handing the session over after its timeout, and holding a suspended reader until
 * resume.
 */
package com.alvino.servermanager.telnet;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.alvino.monitor_prc.InputMatcher;

import de.mud.jta.FilterPlugin;
import de.mud.jta.PluginBus;
import de.mud.jta.event.LocalEchoListener;
import de.mud.jta.event.TerminalTypeListener;
import de.mud.jta.event.WindowSizeListener;

/** Option negotiation and login dialogue against a telnet server on loopback. */
@Timeout(30)
class TelnetTest {

    static final int IAC = 255, SB = 250, SE = 240, WILL = 251, WONT = 252, DO = 253;

    ServerSocket server;
    ExecutorService pool = Executors.newSingleThreadExecutor();
    Boolean echo;

    /** The terminal plugin: answers type and size, records local echo. */
    class Term implements TerminalTypeListener, WindowSizeListener, LocalEchoListener {
        public String getTerminalType() { return "vt100"; }
        public Dimension getWindowSize() { return new Dimension(80, 24); }
        public void setLocalEcho(boolean on) { echo = on; }
    }

    /** The network end of the plugin chain. */
    static class SocketPlugin implements FilterPlugin {
        final InputStream in; final OutputStream out;
        SocketPlugin(Socket s) throws IOException { in = s.getInputStream(); out = s.getOutputStream(); }
        public void setFilterSource(FilterPlugin p) {}
        public int read(byte[] b) throws IOException { return in.read(b); }
        public void write(byte[] b) throws IOException { out.write(b); out.flush(); }
    }

    /**
     * The script is submitted before the client connects, so accept runs on the pool thread;
     * result[0] then yields the bytes the script returns.
     */
    TelnetProtocolPlugin connect(PluginBus bus, Callable<byte[]> script, Future<byte[]>[] result) throws IOException {
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        result[0] = pool.submit(script);
        Socket s = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
        s.setSoTimeout(10000);
        bus.registerPluginListener(new Term());
        TelnetProtocolPlugin telnet = new TelnetProtocolPlugin(bus, "telnet");
        telnet.setFilterSource(new SocketPlugin(s));
        return telnet;
    }

    /** Reads from the peer until the text has come (or 10 s passed), gives all bytes read. */
    static byte[] readUntil(InputStream in, String text) throws IOException {
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        // ISO-8859-1 maps each byte to one char, so command bytes such as 255 are kept and
        // searchable; end of stream stops the loop with what was read so far.
        while (!got.toString("ISO-8859-1").contains(text)) {
            int c = in.read();
            if (c < 0) break;
            got.write(c);
        }
        return got.toByteArray();
    }

    static String latin(byte[] b) { return new String(b, java.nio.charset.StandardCharsets.ISO_8859_1); }

    static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
        return b;
    }

    @Test
    void negotiatesOptionsAndPassesData() throws Exception {
        Future<byte[]>[] peer = new Future[1];
        TelnetProtocolPlugin telnet = connect(new PluginBus(), () -> {
            try (Socket s = server.accept()) {
                s.setSoTimeout(10000);
                // Requests for options 24, 31 and 39, an offer of 1, and a sub-negotiation under
                // 24. Then comes data with a doubled IAC, which should reach the reader as a
                // single 255 byte.
                s.getOutputStream().write(bytes(IAC, DO, 24, IAC, DO, 31, IAC, WILL, 1, IAC, DO, 39,
                        IAC, SB, 24, 1, IAC, SE, 'h', 'i', IAC, IAC, '!'));
                return readUntil(s.getInputStream(), "ls\r\n");
            }
        }, peer);
        StringBuilder data = new StringBuilder();
        byte[] b = new byte[64];
        // Reads until the final mark arrives; a negative count adds nothing instead of failing in
        // copyOf.
        while (data.indexOf("!") < 0) {
            int n = telnet.read(b);
            data.append(latin(java.util.Arrays.copyOf(b, Math.max(n, 0))));
        }
        telnet.write("ls\n".getBytes());
        String sent = latin(peer[0].get(10, TimeUnit.SECONDS));
        assertEquals("hi\u00ff!", data.toString());
        // Expected replies in order: WILL for 24 and 31, the 80 by 24 size under 31, DO for the
        // offered 1, WONT for 39, then vt100 under 24. After these comes the typed line, with its
        // newline sent as CR LF.
        assertEquals(latin(bytes(IAC, WILL, 24, IAC, WILL, 31, IAC, SB, 31, 0, 80, 0, 24, IAC, SE, IAC, DO, 1,
                IAC, WONT, 39, IAC, SB, 24, 0)) + "vt100" + latin(bytes(IAC, SE)) + "ls\r\n", sent);
        // After the peer's offer of 1 is accepted, Term must have been told to turn local echo
        // off.
        assertEquals(Boolean.FALSE, echo);
    }

    /** A command cut between two reads is answered once it is whole; a repeated offer is not answered again. */
    @Test
    void commandSplitAcrossReads() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TelnetTerminal t = new TelnetTerminal();
        t.setOutput(out);
        byte[] b = new byte[16];
        // The three bytes end inside a command. The first negotiate gives just a, and the second
        // gives -1 while the partial command waits, with nothing yet written.
        t.inputFeed(bytes('a', IAC, WILL), 3);
        assertEquals(1, t.negotiate(b));
        assertEquals(-1, t.negotiate(b));
        assertEquals(0, out.size());
        // The missing byte completes WILL 1, which is answered with DO 1. The repeated WILL 1 gets
        // no answer, and WONT 1 gets the reply with byte 254, leaving only b as data.
        t.inputFeed(bytes(1, 'b', IAC, WILL, 1, IAC, WONT, 1), 8);
        assertEquals(1, t.negotiate(b));
        assertEquals('b', b[0]);
        assertArrayEquals(bytes(IAC, DO, 1, IAC, 254, 1), out.toByteArray());
    }

    @Test
    void logsInOnTheServersPrompts() throws Exception {
        Future<byte[]>[] peer = new Future[1];
        PluginBus bus = new PluginBus();
        TelnetProtocolPlugin telnet = connect(bus, () -> {
            try (Socket s = server.accept()) {
                s.setSoTimeout(10000);
                OutputStream o = s.getOutputStream();
                o.write("login: ".getBytes());
                // Each answer is read up to its CR LF, so the returned bytes show exactly what the
                // filter typed at each prompt.
                byte[] user = readUntil(s.getInputStream(), "\r\n");
                o.write("Password: ".getBytes());
                byte[] pass = readUntil(s.getInputStream(), "\r\n");
                o.write("Last login\r\n$ ".getBytes());
                return (latin(user) + latin(pass)).getBytes();
            }
        }, peer);
        TelnetFilter login = new TelnetFilter(bus, "login");
        login.setFilterSource(telnet);
        login.initialize("mary", "secret", new InputMatcher("mary", "127.0.0.1", false, ""), null, 0);
        byte[] b = new byte[256];
        while (!login.isLoggedIn() && login.read(b) >= 0) {
        }
        assertEquals("mary\r\nsecret\r\n", latin(peer[0].get(10, TimeUnit.SECONDS)));
        assertTrue(login.isLoggedIn());
    }

    /** When the login takes longer than its timeout, the session is handed over: prompts get no answer. */
    @Test
    void handsTheSessionOverAfterTheLoginTimeout() throws Exception {
        Future<byte[]>[] peer = new Future[1];
        PluginBus bus = new PluginBus();
        TelnetProtocolPlugin telnet = connect(bus, () -> {
            try (Socket s = server.accept()) {
                // The prompt comes only after a 2000 ms pause, which the test expects to outlast
                // the timeout of 1 given below.
                Thread.sleep(2000);
                s.getOutputStream().write("login: ".getBytes());
                s.setSoTimeout(1000);
                try {
                    return new byte[] { (byte) s.getInputStream().read() };
                } catch (java.net.SocketTimeoutException e) {
                    // No byte within a second means the prompt went unanswered, reported as an
                    // empty array.
                    return new byte[0];
                }
            }
        }, peer);
        TelnetFilter login = new TelnetFilter(bus, "login");
        login.setFilterSource(telnet);
        login.initialize("mary", "secret", new InputMatcher("mary", "127.0.0.1", false, ""), null, 1);
        byte[] b = new byte[64];
        assertEquals("login: ", new String(b, 0, login.read(b)));
        assertEquals(0, peer[0].get(10, TimeUnit.SECONDS).length);
        assertFalse(login.isLoggedIn());
    }

    /** A suspended session reads nothing until it is resumed, even when its reader is interrupted. */
    @Test
    void suspendedReadWaitsForResume() throws Exception {
        TelnetFilter filter = new TelnetFilter(new PluginBus(), "login");
        filter.setFilterSource(new FilterPlugin() {
            public void setFilterSource(FilterPlugin p) {}
            // A source that always has one byte, so only the suspension can hold the read.
            public int read(byte[] b) { return 1; }
            public void write(byte[] b) {}
        });
        filter.startLogin();
        filter.suspend();
        Thread reader = new Thread(() -> { try { filter.read(new byte[1]); } catch (IOException e) { } });
        reader.start();
        while (reader.getState() != Thread.State.WAITING) Thread.sleep(10);
        // The reader is parked inside read by now, and this interrupt must not release it.
        reader.interrupt();
        reader.join(500);
        assertTrue(reader.isAlive());
        filter.resume();
        reader.join(5000);
        assertFalse(reader.isAlive());
    }
}
