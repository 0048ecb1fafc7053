/*
 * Runs the SSH mode of TelnetLineFilter against an Apache SSHD server on loopback whose shell
 * echoes its input. Each test wraps a socket in the filter over a plugin bus built from
 * TelnetTest's Term and SocketPlugin. A daemon thread collects everything the filter reads into a
 * StringBuffer, which waitFor polls. The tests cover a refused then accepted password typed ahead
 * in one write, long lines through a small channel window, and the host key question. That
 * question is asked once for a new key, skipped for a known one, and answered no for a changed
 * one.
 */
package com.alvino.servermanager.telnet;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.sshd.core.CoreModuleProperties;
import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import de.mud.jta.PluginBus;
import de.mud.jta.event.OnlineStatus;

/** An SSH terminal session through the SSH filter, against an SSH server on loopback. */
@Timeout(60)
class SshLineFilterTest {

    /** A shell that prints its terminal type and a prompt, then echoes what it gets. */
    static class EchoShell implements Command {
        InputStream in; OutputStream out;
        public void setInputStream(InputStream in) { this.in = in; }
        public void setOutputStream(OutputStream out) { this.out = out; }
        public void setErrorStream(OutputStream err) {}
        public void setExitCallback(ExitCallback callback) {}
        public void destroy(ChannelSession channel) {}
        /**
         * The shell writes from a thread of its own so that start can return to the server. It
         * copies byte by byte, flushing after each, until the input ends; any exception just ends
         * the thread.
         */
        public void start(ChannelSession channel, Environment env) {
            new Thread(() -> {
                try {
                    // The TERM value the client sent is printed first, so the screen shows which
                    // terminal type reached the server.
                    out.write((env.getEnv().get(Environment.ENV_TERM) + " $ ").getBytes());
                    out.flush();
                    for (int c; (c = in.read()) >= 0; out.flush()) out.write(c);
                } catch (Exception e) {
                }
            }).start();
        }
    }

    static Path knownHosts;

    /** The known hosts are kept in a home folder of the test's own. */
    @BeforeAll
    static void home() throws Exception {
        Path home = Files.createTempDirectory("sshhome");
        // Set before any test runs, so the known_hosts path built here lies under a fresh
        // temporary folder.
        System.setProperty("user.home", home.toString());
        knownHosts = Files.createDirectories(home.resolve(".ssh")).resolve("known_hosts");
    }

    @BeforeEach
    void noHostKnown() throws Exception {
        // Emptied before each test, so every test starts with no host key known.
        Files.write(knownHosts, new byte[0]);
    }

    @Test
    void asksAgainForAWrongPasswordThenOpensTheShell() throws Exception {
        SshServer sshd = start(CoreModuleProperties.DEFAULT_WINDOW_SIZE);
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), sshd.getPort())) {
            StringBuffer screen = new StringBuffer();
            TelnetLineFilter ssh = trust(s, screen);
            waitFor(screen, "Password");
            // a wrong password, the right one and a command pasted together: the text after the
            // refused line answers the next prompt, what follows the password reaches the shell
            ssh.write("wrong\nsecret\rhello\r".getBytes());
            // The refused password brings a second prompt, and the text after the first line
            // answers it.
            waitFor(screen, "localhost: \r\nPassword");
            waitFor(screen, "vt100 $ hello\r");
            // Neither password may appear on the screen, so typed passwords must not be echoed
            // back.
            assertFalse(screen.toString().contains("secret") || screen.toString().contains("wrong"));
        } finally {
            sshd.stop(true);
        }
    }

    @Test
    void inputPipedBeforeTheShellOpensAndPastedAfterReachesIt() throws Exception {
        // A 1024-byte channel window, so each line of over 3000 bytes must cross several window
        // adjustments.
        SshServer sshd = start(1024);
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), sshd.getPort())) {
            StringBuffer screen = new StringBuffer();
            TelnetLineFilter ssh = trust(s, screen);
            waitFor(screen, "Password");
            ssh.write("secret\n".getBytes());
            // Written right after the password, while the shell may not yet be open.
            ssh.write(("x".repeat(3000) + " piped\n").getBytes());
            waitFor(screen, " piped\r");
            ssh.write(("y".repeat(3000) + " pasted\n").getBytes());
            waitFor(screen, " pasted\r");
        } finally {
            sshd.stop(true);
        }
    }

    @Test
    void aNewHostKeyIsAskedForOnceAndAChangedOneIsRefused() throws Exception {
        SshServer sshd = start(CoreModuleProperties.DEFAULT_WINDOW_SIZE);
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), sshd.getPort());
                Socket again = new Socket(InetAddress.getLoopbackAddress(), sshd.getPort())) {
            StringBuffer screen = new StringBuffer();
            trust(s, screen);
            waitFor(screen, "Password");
            StringBuffer known = new StringBuffer();
            // The second connection to the same server finds its key already known and goes
            // straight to the password prompt.
            open(again, known);
            waitFor(known, "Password");
            assertFalse(known.toString().contains("(yes/no)"));
        } finally {
            sshd.stop(true);
        }
        // another key under the same host name: asked with a warning, refused with no
        SshServer other = start(CoreModuleProperties.DEFAULT_WINDOW_SIZE);
        // Each start builds a new SimpleGeneratorHostKeyProvider, so this server presents a
        // different key under the same host name.
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), other.getPort())) {
            StringBuffer screen = new StringBuffer();
            open(s, screen).write("no\n".getBytes());
            waitFor(screen, "HostKey has been changed");
            assertTrue(screen.indexOf("WARNING") >= 0);
            assertFalse(screen.toString().contains("Password"));
        } finally {
            other.stop(true);
        }
    }

    /** An SSH server on loopback taking mary/secret, with the echo shell and the given channel window. */
    static SshServer start(long window) throws Exception {
        SshServer sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        sshd.setPort(0);
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        sshd.setPasswordAuthenticator((user, password, session) -> "mary".equals(user) && "secret".equals(password));
        sshd.setShellFactory(channel -> new EchoShell());
        CoreModuleProperties.WINDOW_SIZE.set(sshd, window);
        sshd.start();
        return sshd;
    }

    /** The SSH filter over the connection s, with a vt100 terminal; what it reads goes to screen. */
    static TelnetLineFilter open(Socket s, StringBuffer screen) throws Exception {
        PluginBus bus = new PluginBus();
        TelnetTest outer = new TelnetTest();
        // Term is an inner class of TelnetTest, so an instance of that class is needed to create
        // one; it answers vt100 and an 80 by 24 size.
        bus.registerPluginListener(outer.new Term());
        TelnetLineFilter ssh = new TelnetLineFilter(bus, "ssh", "mary", "localhost");
        ssh.setFilterSource(new TelnetTest.SocketPlugin(s));
        bus.broadcast(new OnlineStatus(true));
        Thread reader = new Thread(() -> {
            byte[] b = new byte[512];
            try {
                for (int n; (n = ssh.read(b)) >= 0; ) screen.append(new String(b, 0, n));
            } catch (Exception e) {
            }
        });
        // A daemon thread, so a reader still blocked on the socket does not keep the JVM alive; a
        // read error or end of stream ends its loop.
        reader.setDaemon(true);
        reader.start();
        return ssh;
    }

    /** open, then the question of the server's new host key answered with yes. */
    static TelnetLineFilter trust(Socket s, StringBuffer screen) throws Exception {
        TelnetLineFilter ssh = open(s, screen);
        waitFor(screen, "(yes/no): ");
        ssh.write("yes\n".getBytes());
        return ssh;
    }

    static void waitFor(StringBuffer screen, String text) throws InterruptedException {
        // Polls every 20 ms for up to 20 s, then asserts, giving the whole screen as the failure
        // message. StringBuffer is synchronized, so the reader thread can append while this thread
        // searches.
        long end = System.currentTimeMillis() + 20000;
        while (screen.indexOf(text) < 0 && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue(screen.indexOf(text) >= 0, screen::toString);
    }
}
