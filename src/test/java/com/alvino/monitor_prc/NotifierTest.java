/*
 * Sends one Alert through Notifier to a minimal SMTP peer on a loopback socket and checks the
 * recorded conversation for the recipient, subject, text and target. The peer thread answers each
 * command in turn and appends every line it reads to a buffer, which the test inspects after
 * joining the thread. AppLog's mail.smtp properties point the notifier at the peer's port.
 */
package com.alvino.monitor_prc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

/** An alert goes out as mail to the target's recipient (a small SMTP peer on loopback). */
class NotifierTest {

    @Test
    void alertIsMailed() throws Exception {
        // Port 0 with a backlog of one, bound to loopback only, since one connection is expected.
        ServerSocket smtp = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        StringBuilder got = new StringBuilder();
        Thread peer = new Thread(() -> {
            try (Socket s = smtp.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                PrintWriter out = new PrintWriter(s.getOutputStream(), true);
                // The greeting a client waits for before its first command.
                out.print("220 peer\r\n"); out.flush();
                boolean data = false;
                for (String line; (line = in.readLine()) != null;) {
                    got.append(line).append('\n');
                    // After DATA every line is message text until a line holding a single dot,
                    // which is answered with 250.
                    if (data) {
                        if (line.equals(".")) { data = false; out.print("250 ok\r\n"); out.flush(); }
                        continue;
                    }
                    String cmd = line.toUpperCase();
                    // EHLO gets a single 250 line, so no extensions are offered, and any other
                    // command gets 250.
                    if (cmd.startsWith("DATA")) { data = true; out.print("354 go\r\n"); }
                    else if (cmd.startsWith("QUIT")) { out.print("221 bye\r\n"); out.flush(); break; }
                    else if (cmd.startsWith("EHLO")) out.print("250 peer\r\n");
                    else out.print("250 ok\r\n");
                    // Each reply is flushed because the client waits for it before sending its
                    // next command.
                    out.flush();
                }
            } catch (Exception e) {
                // An exception is appended to the buffer, so the assertion messages show it.
                got.append(e);
            }
        });
        peer.start();
        AppLog.getInstance().properties.setProperty("mail.smtp.host", "127.0.0.1");
        AppLog.getInstance().properties.setProperty("mail.smtp.port", "" + smtp.getLocalPort());
        Alert alert = new Alert("locks", "too many");
        alert.setRecipient("dba@localhost");
        alert.put("target", "stores");
        Notifier.getInstance().send(alert);
        // Waits at most 5 seconds, after which the assertions check whatever was received.
        peer.join(5000);
        String mail = got.toString();
        assertTrue(mail.contains("RCPT TO:<dba@localhost>"), mail);
        // The message must carry the alert's name as subject, its text, and the target entry
        // written as "target stores".
        assertTrue(mail.contains("Subject: locks") && mail.contains("too many") && mail.contains("target stores"), mail);
    }
}
