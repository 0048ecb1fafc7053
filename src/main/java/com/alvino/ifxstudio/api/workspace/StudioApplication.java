/*
 * Runs the studio as a lazily created singleton: main schedules start on the Swing event thread.
 * start builds the frame and its DefaultStudioWorkspace, loads each module class named in the
 * module list, tells the application listeners that the workspace exists, and then shows the
 * window. The instance also holds a shared property map, the application listeners and the
 * shutdown processes. Closing the window or choosing File > Exit hands off to a separate thread,
 * which runs the shutdown processes, notifies the listeners, saves the configuration and disposes
 * of the frame before the JVM exits.
 */
package com.alvino.ifxstudio.api.workspace;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import com.alvino.ifxstudio.api.config.ConfigurationManager;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.informix.ProfilesNode;
import com.alvino.ifxstudio.api.module.StudioModule;

/**
 * The studio application: one main window (menu bar, explorer, document tabs, status bar),
 * the application properties and listeners, the shutdown processes, and the program's start,
 * which loads the modules named in the resource /modules.list.
 */
public class StudioApplication {

    public static final String MODULE_LIST = "/modules.list";

    private static StudioApplication application;

    /**
     * Locked on itself in getProperty and setProperty; the listener and shutdown lists are
     * likewise locked on themselves, and a copy of each is taken before iterating.
     */
    private final Map<String, Object> properties = new HashMap<String, Object>();
    private final List<ApplicationListener> listeners = new ArrayList<ApplicationListener>();
    private final List<ApplicationShutDownProcess> shutDownProcesses = new ArrayList<ApplicationShutDownProcess>();
    private final List<String> helpSets = new ArrayList<String>();
    private JFrame frame;
    /**
     * Null until createMainWindow runs, so getCurrentWorkspace returns null before then and
     * loadModules depends on that order.
     */
    private DefaultStudioWorkspace workspace;
    private final List<String> loadedModules = new ArrayList<String>();
    private final List<String> failedModules = new ArrayList<String>();
    private boolean printing;

    /**
     * Creates the instance lazily under the class lock, so concurrent first calls still get one
     * instance.
     */
    public static synchronized StudioApplication getApplication() {
        if (application == null) {
            application = new StudioApplication();
        }
        return application;
    }

    public static String getTitle() {
        return "Informix Studio";
    }

    public static JFrame getCurrentFrame() {
        return getApplication().frame;
    }

    public static StudioWorkspace getCurrentWorkspace() {
        return getApplication().workspace;
    }

    public static Object getProperty(String key) {
        synchronized (getApplication().properties) {
            return getApplication().properties.get(key);
        }
    }

    public static void setProperty(String key, Object value) {
        synchronized (getApplication().properties) {
            getApplication().properties.put(key, value);
        }
    }

    /** Notes a module's help set; the studio has no help viewer, so nothing shows it. */
    public static void addHelpSet(String path) {
        getApplication().helpSets.add(path);
    }

    public static void assignHelpTopicID(JComponent component, String topic) {
        component.putClientProperty("helpTopic", topic);
    }

    /** The listener of help buttons: there is no help viewer, so it does nothing. */
    public static ActionListener createHelpEventListener() {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            }
        };
    }

    /** A module asks for printing to be offered. */
    public static void allowPrinting() {
        getApplication().printing = true;
    }

    public void addApplicationListener(ApplicationListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeApplicationListener(ApplicationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private ApplicationListener[] getListeners() {
        synchronized (listeners) {
            // A snapshot array, so a listener may add or remove listeners while being notified
            // without disturbing the loop.
            return listeners.toArray(new ApplicationListener[0]);
        }
    }

    public void registerShutDownProcess(ApplicationShutDownProcess process) {
        synchronized (shutDownProcesses) {
            shutDownProcesses.add(process);
        }
    }

    /** Builds the main window and its workspace; called on the event thread. */
    public JFrame createMainWindow() {
        frame = new JFrame(getTitle());
        // The frame does not close by itself; the window listener below routes the close through
        // exitFromWindow so that shutdown runs first.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        workspace = new DefaultStudioWorkspace(frame);
        workspace.getExplorer().setRootNodes(new StudioNode[] { new ProfilesNode() });
        JMenuItem exit = new JMenuItem("Exit");
        exit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                exitFromWindow();
            }
        });
        workspace.getTopMenuItem("File").add(exit);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                exitFromWindow();
            }
        });
        frame.setSize(new Dimension(1000, 700));
        return frame;
    }

    private void exitFromWindow() {
        // closeWorkspace sleeps while waiting for shutdown processes, so it runs on its own thread
        // and leaves the event thread free to repaint and to run the dispose it queues.
        new Thread(new Runnable() {
            public void run() {
                closeWorkspace();
                System.exit(0);
            }
        }, "studio-exit").start();
    }

    /**
     * Closes the studio: each shutdown process is asked to shut down and waited for (up to a
     * minute), the listeners are told that the workspace closes, the parameters are saved
     * and the window goes away. Not to be called on the event thread.
     */
    public void closeWorkspace() {
        ApplicationShutDownProcess[] processes;
        synchronized (shutDownProcesses) {
            processes = shutDownProcesses.toArray(new ApplicationShutDownProcess[0]);
        }
        for (ApplicationShutDownProcess process : processes) {
            try {
                process.processShutDown();
                // Each process gets its own 60,000 ms window, polled every 100 ms, so three slow
                // processes can take up to three minutes in all; one still unfinished at its limit
                // is left behind and the loop moves on.
                long end = System.currentTimeMillis() + 60000;
                while (!process.isFinished() && System.currentTimeMillis() < end) {
                    Thread.sleep(100);
                }
            } catch (Exception e) {
                System.err.println("Shutdown process failed: " + e);
            }
        }
        for (ApplicationListener listener : getListeners()) {
            try {
                listener.workspaceClosing(workspace);
            } catch (RuntimeException e) {
                System.err.println("Listener failed at closing: " + e);
            }
        }
        // Parameters are saved after the listeners have been told, so changes they make while
        // closing are included.
        ConfigurationManager.saveAllParameters();
        if (frame != null) {
            final JFrame window = frame;
            // Disposal is queued on the event thread, where Swing components are handled.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    window.dispose();
                }
            });
        }
    }

    /** The class names of the module list, blank lines and '#' comments skipped. */
    public static List<String> readModuleList() throws IOException {
        List<String> names = new ArrayList<String>();
        InputStream in = StudioApplication.class.getResourceAsStream(MODULE_LIST);
        // A missing resource yields an empty list, so the studio starts with no modules.
        if (in == null) {
            return names;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Trimming first means indented comments such as '  # x' are skipped and names
                // lose surrounding spaces.
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("#")) {
                    names.add(line);
                }
            }
        } finally {
            reader.close();
        }
        return names;
    }

    /**
     * Creates each module of the list and calls loaded() on it; one that fails is reported
     * and does not stop the others.
     */
    public void loadModules(List<String> names) {
        for (String name : names) {
            try {
                // Needs an accessible no-argument constructor; a class that is not a StudioModule
                // is still created and counted as loaded, without loaded() being called.
                Object module = Class.forName(name).getDeclaredConstructor().newInstance();
                if (module instanceof StudioModule) {
                    ((StudioModule) module).loaded();
                }
                loadedModules.add(name);
            } catch (Throwable t) {
                Throwable cause = t instanceof java.lang.reflect.InvocationTargetException ? t.getCause() : t;
                failedModules.add(name);
                System.err.println("Module " + name + " not loaded: " + cause);
            }
        }
        // For example, three modules loaded and two failed named a and b give '3 modules loaded,
        // not loaded: a, b'; when none failed, only the count appears.
        workspace.setStatusText(loadedModules.size() + " modules loaded"
                + (failedModules.isEmpty() ? "" : ", not loaded: " + String.join(", ", failedModules)));
    }

    public List<String> getLoadedModules() {
        // Returns the same list that loadModules fills, not a copy.
        return loadedModules;
    }

    /** Tells the listeners that the workspace is there (the modules add their menus then). */
    public void fireWorkspaceCreated() {
        // Each listener is handled on its own: a RuntimeException from one is reported and the
        // rest are still told.
        for (ApplicationListener listener : getListeners()) {
            try {
                listener.workspaceCreated(workspace);
            } catch (RuntimeException e) {
                System.err.println("Listener failed at workspace creation: " + e);
            }
        }
    }

    /** The start: window, modules, workspaceCreated, then the window is shown. */
    public void start() throws IOException {
        // The workspace must exist before loadModules writes its status text, and the modules must
        // be loaded before workspaceCreated so that listeners they registered in loaded() receive
        // it; the frame is shown only after all of that.
        createMainWindow();
        loadModules(readModuleList());
        fireWorkspaceCreated();
        frame.setVisible(true);
    }

    public static void main(String[] args) throws Exception {
        final StudioApplication app = getApplication();
        // start runs entirely on the event thread and main waits for it; if the module list cannot
        // be read, the IOException skips the rest of start, so the window is built but not shown.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    app.start();
                } catch (IOException e) {
                    System.err.println("Module list not read: " + e);
                }
            }
        });
    }
}
