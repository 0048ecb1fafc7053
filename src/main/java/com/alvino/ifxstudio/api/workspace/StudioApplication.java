package com.alvino.ifxstudio.api.workspace;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The studio application: one main window (menu bar, explorer, document tabs, status bar),
 * the application properties and the program's start, which loads the modules named in the
 * resource /modules.list.
 */
public class StudioApplication {

    public static final String MODULE_LIST = "/modules.list";

    private static StudioApplication application;

    private final Map<String, Object> properties = new HashMap<String, Object>();
    private JFrame frame;
    private StudioWorkspace workspace;
    private JMenuBar menuBar;
    private JTree explorerTree;
    private JTabbedPane documentTabs;
    private JLabel statusBar;
    private final List<String> loadedModules = new ArrayList<String>();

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

    /** Builds the main window; called on the event thread. */
    public JFrame createMainWindow() {
        frame = new JFrame(getTitle());
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        menuBar = new JMenuBar();
        JMenu file = new JMenu("File");
        JMenuItem exit = new JMenuItem("Exit");
        exit.addActionListener(e -> frame.dispose());
        file.add(exit);
        menuBar.add(file);
        frame.setJMenuBar(menuBar);
        explorerTree = new JTree(new DefaultMutableTreeNode("Servers"));
        documentTabs = new JTabbedPane();
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                new JScrollPane(explorerTree), documentTabs);
        split.setDividerLocation(260);
        statusBar = new JLabel(" ");
        statusBar.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
        frame.getContentPane().add(split, BorderLayout.CENTER);
        frame.getContentPane().add(statusBar, BorderLayout.SOUTH);
        frame.setSize(new Dimension(1000, 700));
        return frame;
    }

    /** The class names of the module list, blank lines and '#' comments skipped. */
    public static List<String> readModuleList() throws IOException {
        List<String> names = new ArrayList<String>();
        InputStream in = StudioApplication.class.getResourceAsStream(MODULE_LIST);
        if (in == null) {
            return names;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("#")) {
                    names.add(line);
                }
            }
        }
        return names;
    }

    /** Creates each module of the list; one that fails is reported and does not stop the others. */
    public void loadModules() throws IOException {
        for (String name : readModuleList()) {
            try {
                Class.forName(name).getDeclaredConstructor().newInstance();
                loadedModules.add(name);
            } catch (Throwable t) {
                System.err.println("Module " + name + " not loaded: " + t);
            }
        }
        statusBar.setText(loadedModules.size() + " modules loaded");
    }

    public List<String> getLoadedModules() {
        return loadedModules;
    }

    public static void main(String[] args) throws Exception {
        final StudioApplication app = getApplication();
        SwingUtilities.invokeAndWait(() -> {
            app.createMainWindow();
            try {
                app.loadModules();
            } catch (IOException e) {
                System.err.println("Module list not read: " + e);
            }
            app.frame.setVisible(true);
        });
    }
}
