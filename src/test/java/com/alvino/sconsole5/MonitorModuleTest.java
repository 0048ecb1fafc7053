/*
 * Loads the modules from the start's module list into a main window, then checks MonitorModule's
 * menu items and how it adds and removes servers through registered providers. addServer takes
 * host:port text, asks the providers and reports failures in message dialogs. reported() closes
 * those dialogs from another thread and returns the matching text, and
 * portThatIsNoNumberIsReported and ConsoleServerTest use it too.
 */
package com.alvino.sconsole5;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.util.HashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.alvino.ifxstudio.api.monitoring.SentinelConnectionProvider;
import com.alvino.ifxstudio.api.monitoring.SentinelConnectionProviderManager;
import com.alvino.ifxstudio.api.monitoring.SentinelManager;
import com.alvino.ifxstudio.api.monitoring.SentinelServer;
import com.alvino.ifxstudio.api.workspace.StudioApplication;

/** The module loads from the start's list, adds its menu and adds/removes a server through a provider. */
class MonitorModuleTest {

    @Test
    void moduleMenuAddsAndRemovesServer() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            StudioApplication app = StudioApplication.getApplication();
            app.createMainWindow();
            try {
                app.loadModules(StudioApplication.readModuleList());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Fired after loading so the module can add its menu to the new workspace.
            app.fireWorkspaceCreated();
        });
        assertNotNull(MonitorModule.instance);
        JMenu menu = StudioApplication.getCurrentWorkspace().getTopMenuItem(""); // its name is empty: the nameless top menu
        int items = 0;
        // Counts only items whose action class is nested in MonitorModule, so other modules' items
        // do not count.
        for (int i = 0; i < menu.getItemCount(); i++)
            if (menu.getItem(i) != null && menu.getItem(i).getAction() != null
                    && menu.getItem(i).getAction().getClass().getEnclosingClass() == MonitorModule.class) items++;
        assertEquals(2, items);
        String[] asked = new String[2];
        // This provider's exception message is the text the dialog must show.
        SentinelConnectionProviderManager.registerProvider(new SentinelConnectionProvider() {
            public SentinelServer createNewSentinelServer(String host, int port, HashMap parameters) throws Exception {
                throw new Exception("refused");
            }
            public String getDescription() { return "failing"; }
        });
        // Records the host and port it was given and registers a plain server, so the server list
        // grows by one.
        SentinelConnectionProviderManager.registerProvider(new SentinelConnectionProvider() {
            public SentinelServer createNewSentinelServer(String host, int port, HashMap parameters) {
                asked[0] = host + "/" + port;
                SentinelServer server = new SentinelServer() {
                    public String getHost() { return host; }
                    public String getName() { return host; }
                    public String getSerialNumber() { return null; }
                    public boolean getAutoConnect() { return false; }
                    public void setAutoConnect(boolean autoConnect) { }
                };
                SentinelManager.register(server);
                return server;
            }
            public String getDescription() { return "test"; }
        });
        SentinelServer[] server = new SentinelServer[1];      // the console's own provider, asked first, fails without a licence
        assertEquals("refused", reported("refused", () -> server[0] = MonitorModule.addServer("127.0.0.1:10600")));
        assertEquals("127.0.0.1/10600", asked[0]);
        assertEquals(1, SentinelManager.getSentinelServerList().length);
        // Removing it leaves the list empty, which also shows that no other server was registered.
        MonitorModule.removeServer(server[0]);
        assertEquals(0, SentinelManager.getSentinelServerList().length);
    }

    @Test
    void portThatIsNoNumberIsReported() throws Exception {
        // A port that is not a number gives null and a message that names the bad text.
        assertTrue(reported("abc", () -> assertNull(MonitorModule.addServer("127.0.0.1:abc"))).contains("abc"));
    }

    /**
     * Like Runnable but allowed to throw checked exceptions, so addServer can be passed directly.
     */
    interface Call { void run() throws Exception; }

    /** Runs the call and closes the message dialogs it shows until it has returned; the text of the first that holds the given text. */
    static String reported(String wanted, Call call) throws Exception {
        AtomicBoolean returned = new AtomicBoolean();
        // The closer runs on another thread so it can dispose dialogs while the call is still
        // waiting on them.
        CompletableFuture<String> closer = CompletableFuture.supplyAsync(() -> {
            String found = null;
            while (!returned.get()) {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing()) {
                        String text = String.valueOf(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage());
                        w.dispose();
                        // Every dialog is closed, but only the first whose message contains wanted
                        // is kept.
                        if (found == null && text.contains(wanted))
                            found = text;
                    }
                // Polls every 50 ms; an interrupt ends the loop with what was found so far.
                try { Thread.sleep(50); } catch (InterruptedException e) { return found; }
            }
            return found;
        });
        try {
            call.run();
        } finally {
            // Set in finally so the closer stops even when the call throws; the call's exception
            // still propagates.
            returned.set(true);
        }
        // get waits for the closer to end; null means no dialog with that text was seen.
        return closer.get();
    }
}
