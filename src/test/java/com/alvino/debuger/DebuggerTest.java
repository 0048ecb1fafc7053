/*
 * Drives the debugger module and DebuggerExtension through the StandIn profiles and Swing dialogs.
 * Private static members of DebuggerExtension are reached by reflection through call. Each test
 * connects a profile of its own and works in the shared data folder returned by getDataFolder.
 * Modal dialogs are opened with invokeLater or from another thread and then answered with
 * StandIn.press, so the test thread never blocks on them.
 */
package com.alvino.debuger;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.TimerTask;
import java.util.concurrent.CompletableFuture;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.StandIn;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.workspace.DefaultStudioWorkspace;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.LoginProfileComboBox;

/** The debugger's menu, node actions and back end (the licence check holds; the tests start behind it). */
class DebuggerTest {

    /**
     * Invokes the first declared method of DebuggerExtension with this name and argument count,
     * with a null receiver, so only static methods can be reached; overloads with the same count
     * are not told apart.
     */
    static Object call(String name, Object... args) throws Exception {
        for (Method m : DebuggerExtension.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * Saves the profile with password "informix" and returns an accessor on its "stores" database.
     */
    static DatabaseAccessor stores(String profile) throws Exception {
        StandIn.profile(profile, "informix");
        return ConnectionManager.connect(profile, null, 1).createAccessor("stores");
    }

    /**
     * Reads the first column of the first row, or -1 if the query returns no row; the result set
     * is closed either way.
     */
    static int count(DatabaseAccessor a, String sql) throws Exception {
        try (ResultSet rs = a.executeResults(sql)) {
            return rs.next() ? rs.getInt(1) : -1;
        }
    }

    /**
     * Polls up to 300 times at 50 ms, about 15 seconds, then asserts once more so a timeout fails
     * the test rather than passing silently.
     */
    static void await(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    void configureFromTheMenuStopsAtTheLicenceCheck() throws Exception {
        StandIn.profile("g3", "informix");
        File data = (File) call("getDataFolder");
        File keep = new File(data, "keep");
        // A file already present in the data folder must survive module.loaded(), checked just
        // below.
        Files.writeString(keep.toPath(), "x");
        DebuggerModule module = new DebuggerModule();
        module.loaded();
        assertTrue(keep.exists());
        DefaultStudioWorkspace ws = new DefaultStudioWorkspace(new JFrame());
        Method addMenu = DebuggerModule.class.getDeclaredMethod("addMenu", com.alvino.ifxstudio.api.workspace.StudioWorkspace.class);
        addMenu.setAccessible(true);
        // The menu is built on the event thread and must not throw.
        SwingUtilities.invokeAndWait(() -> assertDoesNotThrow(() -> addMenu.invoke(module, ws)));
        JMenu sub = (JMenu) ws.getTopMenuItem("").getMenuComponent(0);
        assertSame(module.actionOpen, sub.getItem(0).getAction());
        JMenuItem configure = sub.getItem(1);
        assertSame(module.actionConfigure, configure.getAction());
        // Files counted before the click; the licence error must leave no new file behind.
        int files = data.list().length;
        // Clicked later on the event thread because the click opens a modal picker that would
        // block this thread.
        SwingUtilities.invokeLater(configure::doClick);
        JDialog picker = StandIn.dialog();
        LoginProfileComboBox combo = StandIn.find(picker, LoginProfileComboBox.class).get(0);
        SwingUtilities.invokeAndWait(() -> combo.setSelectedItem("g3"));
        StandIn.press(picker, "OK");
        JDialog error = StandIn.dialog();
        assertTrue(StandIn.text(error).contains("getProperty"), StandIn.text(error));
        StandIn.press(error, "OK");
        assertEquals(files, data.list().length);
    }

    @Test
    void engineScriptRunsOnTheSessionLogIsWrittenAndStopCleansUp() throws Exception {
        DatabaseAccessor accessor = stores("g1");
        File data = (File) call("getDataFolder");
        String label = "g1" + System.nanoTime();
        File script = new File(data, label);
        File engine = Files.createTempFile("engine", ".sh").toFile();
        // The script sleeps, writes the .extra file, then writes SQL to .tmp and renames it onto
        // the script file so the statements never appear half written, and finally sleeps 4
        // seconds before exiting.
        Files.writeString(engine.toPath(), "#!/bin/sh\nsleep 1\necho x > " + script + ".extra\nprintf 'create table g1_t (i int);"
                + "insert into g1_t values (42)' > " + script + ".tmp\nmv " + script + ".tmp " + script + "\nsleep 4\n");
        engine.setExecutable(true);
        DebugController controller = (DebugController) call("startProcess", engine, script, label, accessor);
        // An existing but empty script file is taken as the sign that its statements were
        // consumed.
        await(() -> script.exists() && script.length() == 0);
        // The inserted row is visible through the same accessor, so the statements ran on its
        // session.
        assertEquals(42, count(accessor, "select i from g1_t"));
        await(controller::isStopped);
        assertFalse(script.exists());
        // java.util.Timer throws IllegalStateException on schedule once cancelled, which proves
        // stop cancelled the controller's timer.
        assertThrows(IllegalStateException.class, () -> controller.timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
        await(() -> !new File(data, label + ".extra").exists());
    }

    @Test
    void failedStatementIsLoggedWithTheDriversErrorOnASessionOfItsOwn() throws Exception {
        DatabaseAccessor accessor = stores("g1e");
        File dir = Files.createTempDirectory("dbg").toFile();
        ScriptDebugger sd = new ScriptDebugger("e", dir);
        sd.setLogger(new LogFile("e", dir));
        sd.setExecutor(new SqlExecutor(accessor));
        // The insert of 'x' into an int column fails after the create succeeds.
        Files.writeString(new File(dir, "e").toPath(), "create table g1_e (i int); insert into g1_e values ('x')");
        sd.open();
        // Script and log share the file name "e", so after open the file holds the log, starting
        // with SQLSTATE 22018 and the driver message.
        assertTrue(Files.readString(new File(dir, "e").toPath()).startsWith("22018: "));
        // The failed statement leaves the accessor's own session connected.
        assertTrue(accessor.getSession().isConnected());
        sd.close();
        assertFalse(new File(dir, "e").exists());
    }

    @Test
    void queryAndAction136RunAfterTheExport() throws Exception {
        DatabaseObject node = stores("g2").synthesizeObject(2, "add_customer", null, "stores");
        DebuggerExtension ext = new DebuggerExtension();
        SwingUtilities.invokeAndWait(() -> {
            if (StudioApplication.getCurrentWorkspace() == null) {
                StudioApplication.getApplication().createMainWindow();
            }
        });
        File result = new File((File) call("getDataFolder"), "add_customer");
        int[] query = new int[1];
        // Run later because the action shows a modal dialog first; the return code is kept in the
        // array.
        SwingUtilities.invokeLater(() -> query[0] = ext.performCustomAction(node, new CustomActionEvent(null, null, DebuggerExtension.queryAction)));
        StandIn.press(StandIn.dialog(), "OK");
        long start = System.nanoTime();
        // An empty task must get through the event queue within 2 seconds, so the action's wait is
        // not holding the event thread.
        SwingUtilities.invokeAndWait(() -> { }); // started from the popup, its wait does not hold the window
        assertTrue(System.nanoTime() - start < 2000000000L);
        // Writing the result file plays the engine's part; the action is expected to delete it
        // once read.
        Files.writeString(result.toPath(), "engine result");
        await(() -> !result.exists());
        assertEquals(1, query[0]);

        CustomActionEvent e136 = new CustomActionEvent(null, null, new com.alvino.ifxstudio.api.action.StudioAction(136,
                "", "", "", null, null));
        // Run off the event thread because action 136 blocks on its ConfigureDialog until
        // answered.
        CompletableFuture<Integer> cancelled = CompletableFuture.supplyAsync(() -> ext.performCustomAction(node, e136));
        ConfigureDialog cd = (ConfigureDialog) StandIn.dialog();
        SwingUtilities.invokeLater(cd.cancelButton::doClick);
        // Cancelling still returns 1.
        assertEquals(1, cancelled.get());
        await(() -> !cd.isShowing());
        CompletableFuture<Integer> confirmed = CompletableFuture.supplyAsync(() -> ext.performCustomAction(node, e136));
        ConfigureDialog ok = (ConfigureDialog) StandIn.dialog();
        SwingUtilities.invokeLater(ok.okButton::doClick);
        await(() -> !ok.isShowing());
        // Confirming the dialog leads to a second message dialog that must be dismissed before the
        // action returns.
        StandIn.press(StandIn.dialog(), "OK");
        assertEquals(1, confirmed.get());
    }
}
