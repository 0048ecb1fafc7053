/*
 * Finds, checks and starts a local monitoring service. isInstalled looks for the bundled settings,
 * and isRunning probes the loopback port taken from MonitorSessionManager. startService writes
 * settings for that same port, launches a second JVM and polls isRunning until the port answers.
 */
package com.alvino.sconsole5;

import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.monitor_prc.MonitorService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Properties;

/**
 * Whether the monitoring service is installed on this machine and running, and its start. The
 * service's program (MonitorService with its settings) comes in the console's own build.
 */
public class Permissions {

    public static boolean isInstalled() {
        return MonitorService.class.getResource("service.properties") != null;
    }

    /** Whether the service answers on this machine at the console's port. */
    public static boolean isRunning() {
        // This only proves that something accepts a TCP connection on that port within 1000 ms.
        // Any failure, refusal or timeout gives false, and the socket is closed either way.
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), MonitorSessionManager.port), 1000);
            return true;
        } catch (Exception ex) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Starts the installed service on this machine at the console's port (its settings, log and
     * history in the module's folder) and waits up to 20 seconds until it answers.
     */
    public static boolean startService() throws Exception {
        File dir = new File(ServerStudioUtils.getStudioModulePath(MonitorModule.instance), "service");
        dir.mkdirs();
        Properties settings = new Properties();
        // Needs isInstalled to be true: without the resource, in is null and load throws.
        InputStream in = MonitorService.class.getResourceAsStream("service.properties");
        settings.load(in);
        in.close();
        // These four keys override the bundled values, so the service keeps its files in the
        // module folder and listens where isRunning looks.
        settings.setProperty("dir", dir.getPath());
        settings.setProperty("history.url", "jdbc:h2:" + new File(dir, "history").getAbsolutePath());
        settings.setProperty("host", InetAddress.getLoopbackAddress().getHostAddress());
        settings.setProperty("port", String.valueOf(MonitorSessionManager.port));
        File file = new File(dir, "service.properties");
        OutputStream out = new FileOutputStream(file);
        settings.store(out, null);
        out.close();
        // The child runs the same Java installation and class path as the console, with
        // MonitorService as its main class and the written file as its argument.
        ProcessBuilder builder = new ProcessBuilder(new String[] {
                new File(System.getProperty("java.home"), "bin" + File.separator + "java").getPath(), "-cp",
                System.getProperty("java.class.path"), MonitorService.class.getName(), file.getPath() });
        builder.redirectErrorStream(true);
        builder.redirectOutput(new File(dir, "service.out"));
        builder.start();
        // 40 checks 500 ms apart give the 20 seconds. A service still starting after that makes
        // this return false, though the process keeps running.
        for (int i = 0; i < 40 && !isRunning(); i++)
            Thread.sleep(500L);
        return isRunning();
    }
}
