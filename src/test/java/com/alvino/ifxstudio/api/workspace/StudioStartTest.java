/*
 * Exercises the StudioApplication singleton from start to close. Module names read from the module
 * list are loaded into a freshly built main window, and a module that registers as an
 * ApplicationListener adds a menu item when the workspace is created. Closing the workspace runs
 * every registered shutdown process and polls isFinished until it returns true; only then do
 * listeners hear workspaceClosing.
 */
package com.alvino.ifxstudio.api.workspace;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alvino.ifxstudio.api.module.StudioModule;

/** The start builds the window, loads the listed modules (a failing one is skipped) and shows their menus. */
class StudioStartTest {

    /**
     * Registers itself as a listener when loaded, so the application later calls workspaceCreated
     * with the new workspace.
     */
    public static class MenuModule implements StudioModule, ApplicationListener {
        public boolean loaded() {
            StudioApplication.getApplication().addApplicationListener(this);
            return true;
        }

        public boolean setEnabled(boolean enabled) {
            return true;
        }

        public void workspaceCreated(StudioWorkspace ws) {
            // Swing appends when the position is past the end of the menu; the test expects this
            // item at index 0.
            ws.getTopMenuItem("").insert(new JMenuItem("module item"), 4);
        }

        public void workspaceClosing(StudioWorkspace ws) {
        }

        public void applicationEventPerformed(StudioApplicationEvent e) {
        }
    }

    @BeforeAll
    static void home() throws Exception {
        // Points the studio.home property at a fresh temporary directory before either test runs.
        System.setProperty("studio.home", Files.createTempDirectory("studio").toString());
    }

    @Test
    void closingWaitsForShutdownProcessesBeforeTellingListeners() {
        List<String> log = new ArrayList<String>();
        StudioApplication app = StudioApplication.getApplication();
        app.registerShutDownProcess(new ApplicationShutDownProcess() {
            public void processShutDown() {
                log.add("shut down");
            }

            // True only on the third call: the log then holds "shut down" and three "asked", size
            // 4 > 3, so closeWorkspace must keep polling until then.
            public boolean isFinished() {
                log.add("asked");
                return log.size() > 3;
            }
        });
        // Added directly rather than loaded as a module, so its loaded method never runs; only
        // workspaceClosing is overridden.
        app.addApplicationListener(new MenuModule() {
            public void workspaceClosing(StudioWorkspace ws) {
                log.add("closing");
            }
        });
        app.closeWorkspace();
        assertEquals(List.of("shut down", "asked", "asked", "asked", "closing"), log);
    }

    @Test
    void startLoadsModulesAndShowsTheirMenus() throws Exception {
        // Copied into a mutable list because the test prepends an unknown class name and appends
        // MenuModule.
        List<String> names = new ArrayList<String>(StudioApplication.readModuleList());
        assertTrue(names.contains("com.alvino.permission.PermissionModule"));
        names.add(0, "no.such.Module");
        names.add(MenuModule.class.getName());
        StudioApplication app = StudioApplication.getApplication();
        SwingUtilities.invokeAndWait(() -> {
            app.createMainWindow();
            // The unknown first name must not stop the rest: MenuModule, last in the list, still
            // loads, and the failure shows in the status text.
            app.loadModules(names);
            app.fireWorkspaceCreated();
        });
        assertTrue(app.getLoadedModules().contains(MenuModule.class.getName()));
        DefaultStudioWorkspace ws = (DefaultStudioWorkspace) StudioApplication.getCurrentWorkspace();
        JMenu menu = ws.getTopMenuItem("");
        assertEquals("module item", menu.getItem(0).getText());
        // The module's menu is the second menu of the current frame's menu bar.
        assertSame(menu, StudioApplication.getCurrentFrame().getJMenuBar().getMenu(1));
        assertTrue(ws.getStatusText().contains("no.such.Module"));
        assertNotNull(ws.getExplorer().getTree());
        assertEquals(0, ws.getDocumentTabs().getTabCount());
    }
}
