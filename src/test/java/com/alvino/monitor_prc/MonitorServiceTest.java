package com.alvino.monitor_prc;

import static org.junit.jupiter.api.Assertions.*;

import com.cyvevel.xml.AxmlDocument;
import com.cyvevel.xml.AxmlNode;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** M1: the service started from its settings answers on loopback and runs its collectors. */
class MonitorServiceTest {

    static AxmlNode ask(int port, String request) throws Exception {
        Socket s = new Socket("127.0.0.1", port);
        OutputStream out = s.getOutputStream();
        out.write(request.getBytes("UTF-8"));
        s.shutdownOutput();
        AxmlDocument reply = new AxmlDocument();
        reply.parseStream(new InputStreamReader(s.getInputStream(), "UTF-8"));
        s.close();
        return reply.getRoot();
    }

    @Test
    void startsReportsAndCollects() throws Exception {
        Path dir = Files.createTempDirectory("service");
        Properties p = new Properties();
        p.load(MonitorService.class.getResourceAsStream("service.properties"));
        p.setProperty("dir", dir.toString());
        p.setProperty("history.url", "jdbc:h2:" + dir.resolve("history"));
        p.setProperty("port", "0");
        MonitorService service = new MonitorService(p);
        service.start();
        int port = service.server.getLocalPort();

        AxmlNode status = ask(port, "<status/>");
        assertEquals("1", status.getAttribute("code"));       // reported by the status timer at its start
        assertEquals("2", status.getAttribute("stores"));     // the statement collector stops at its hidden SQL
        assertEquals("no", status.getAttribute("keys"));    // the key files' names are hidden
        assertEquals("1", ask(port, "<run/>").getAttribute("runs"));
        String log = Files.readString(dir.resolve("service.log"));
        assertTrue(log.contains("org.h2.jdbc"), log);          // the database's error at the hidden statements
        ask(port, "<stop/>");
        assertTrue(service.server.isClosed());
    }
}
