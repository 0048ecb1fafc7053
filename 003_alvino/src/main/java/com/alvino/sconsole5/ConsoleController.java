/*
 * A lazily created singleton that holds the console's cached items, its paths, a saved state
 * string and the dialog in front. showItems also sets the static loaded flag, which isActive reads
 * and DefaultMonitor.reset clears, so that flag is shared by the whole console.
 */
package com.alvino.sconsole5;

import com.alvino.monitor_prc.MonitorItem;
import com.alvino.monitor_prc.MonitorPath;

import javax.swing.JDialog;

/** Holds what the console shows of the service: its items, its secure paths, the last connection. */
public class ConsoleController {

    public static boolean loaded;
    static ConsoleController instance;
    /**
     * These start as empty arrays, not null, so readers can loop over them before anything is
     * loaded.
     */
    MonitorItem[] items = new MonitorItem[0];
    MonitorPath[] paths = new MonitorPath[0];
    String state;
    JDialog activeDialog;

    /**
     * Synchronized so that two threads asking at the same moment cannot create two instances.
     */
    public static synchronized ConsoleController getInstance() {
        if (instance == null)
            instance = new ConsoleController();
        return instance;
    }

    public void restoreState(String state) {
        this.state = state;
    }

    public String saveState() {
        return state;
    }

    public void showItems(MonitorItem[] items) {
        this.items = items;
        loaded = true;
    }

    public boolean isActive() {
        return loaded;
    }

    public void setPaths(MonitorPath[] paths) {
        this.paths = paths;
    }

    /**
     * Joins the manager's static host and port; for example, host db1 and port 10555 give
     * db1:10555.
     */
    public String getLastConnection() {
        return MonitorSessionManager.currentHost + ":" + MonitorSessionManager.port;
    }

    /** Run by ControllerRunnable, which nothing creates; so it does nothing. */
    void runUpdate() {
    }

    static JDialog getActiveDialog(ConsoleController controller) {
        return controller.activeDialog;
    }

    static void setActiveDialog(ConsoleController controller, JDialog dialog) {
        controller.activeDialog = dialog;
    }
}
