/*
 * A studio module that, once loaded, creates its module folder and the session manager. For each
 * workspace created after that, it adds a menu for adding and removing monitoring servers and
 * places the console tree in the explorer. Adding a server parses the host and port from text and
 * tries each registered connection provider in turn. Removing a server unregisters it and
 * announces the deletion. The tree is found through the session manager's kept nodes, followed up
 * to their root.
 */
package com.alvino.sconsole5;

import com.alvino.ifxstudio.api.explorer.DefaultStudioExplorer;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.module.StudioModule;
import com.alvino.ifxstudio.api.monitoring.SentinelConnectionProvider;
import com.alvino.ifxstudio.api.monitoring.SentinelConnectionProviderManager;
import com.alvino.ifxstudio.api.monitoring.SentinelManager;
import com.alvino.ifxstudio.api.monitoring.SentinelServer;
import com.alvino.ifxstudio.api.monitoring.SentinelServerAction;
import com.alvino.ifxstudio.api.workspace.ApplicationListener;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioApplicationEvent;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;
import com.alvino.ifxstudio.util.ServerStudioUtils;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The server console module: its folder, its menu (add and remove a monitoring server through the
 * registered connection providers) and the explorer the console shows its tree in.
 */
public class MonitorModule implements StudioModule {

    public static int controlFlag;
    public static MonitorModule instance;
    static int activeExplorer;

    public boolean loaded() {
        // The static instance is set first, so it is in place even if a later step throws.
        instance = this;
        // mkdirs also creates any missing parent folders and leaves a folder that already exists
        // as it is.
        new File(ServerStudioUtils.getStudioModulePath(this)).mkdirs();
        // Creates the shared session manager now, so it exists before the first workspace event
        // reaches showTree.
        MonitorSessionManager.getInstance();
        // The listener acts only on workspaces created from now on.
        StudioApplication.getApplication().addApplicationListener(new ApplicationListener() {
            public void workspaceCreated(StudioWorkspace workspace) {
                addMenu(workspace);
                showTree(workspace);
            }

            public void workspaceClosing(StudioWorkspace workspace) {
            }

            public void applicationEventPerformed(StudioApplicationEvent event) {
            }
        });
        return true;
    }

    public boolean setEnabled(boolean enabled) {
        return true;
    }

    /** Shows the explorer the console tree is in (the studio has one, index 0 or 1). */
    public static void setActiveExplorer(int index) {
        activeExplorer = index;
        StudioWorkspace workspace = StudioApplication.getCurrentWorkspace();
        // Moves keyboard focus to the workspace's active explorer, and does nothing when there is
        // no workspace or no explorer.
        if (workspace != null && workspace.getActiveExplorer() != null)
            workspace.getActiveExplorer().getComponent().requestFocusInWindow();
    }

    void addMenu(StudioWorkspace workspace) {
        JMenu menu = workspace.getTopMenuItem("");
        menu.add(new AbstractAction("") {
            public void actionPerformed(ActionEvent e) {
                String address = JOptionPane.showInputDialog(StudioApplication.getCurrentFrame(), "",
                        "localhost:10555");
                // Cancelling the prompt returns null and adds nothing; the prompt comes filled
                // with a local default address.
                if (address != null)
                    addServer(address);
            }
        });
        menu.add(new AbstractAction("") {
            public void actionPerformed(ActionEvent e) {
                // Offers the servers registered right now as choices; cancelling returns null and
                // nothing is removed.
                SentinelServer[] servers = SentinelManager.getSentinelServerList();
                Object server = JOptionPane.showInputDialog(StudioApplication.getCurrentFrame(), null,
                        StudioApplication.getTitle(), JOptionPane.QUESTION_MESSAGE, null, servers, null);
                if (server != null)
                    removeServer((SentinelServer) server);
            }
        });
    }

    /** Asks each registered provider for a server at host:port; the first one made is returned. */
    static SentinelServer addServer(String address) {
        // lastIndexOf splits at the final colon, so only the text after it is the port: db1:10555
        // gives host db1 and port 10555, while db1 alone gets the default 10555.
        int colon = address.lastIndexOf(':');
        String host = colon < 0 ? address : address.substring(0, colon);
        int port;
        try {
            port = colon < 0 ? 10555 : Integer.parseInt(address.substring(colon + 1).trim());
        } catch (NumberFormatException ex) {
            // A bad port, as in db1:abc, shows the parse error and stops before any provider is
            // asked.
            report(ex);
            return null;
        }
        SentinelConnectionProvider[] providers = SentinelConnectionProviderManager.getProviders();
        // The first provider that returns without throwing wins, even if it returns null. A
        // provider that throws has its error shown, and the next provider is tried.
        for (int i = 0; i < providers.length; i++) {
            try {
                return providers[i].createNewSentinelServer(host.trim(), port, new HashMap());
            } catch (Exception ex) {
                report(ex);
            }
        }
        // Null here means no provider is registered or every provider threw.
        return null;
    }

    static void report(Exception ex) {
        // String.valueOf shows a null message as the text null instead of failing.
        JOptionPane.showMessageDialog(StudioApplication.getCurrentFrame(), String.valueOf(ex.getMessage()),
                StudioApplication.getTitle(), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Shows the console's tree after the explorer's own roots; its root and groups refresh in that
     * explorer. The provider keeps its roots under hidden keys that coincide, so the root is the top
     * of the node it kept last. Nothing is kept while the licence check ends its constructor.
     */
    static void showTree(StudioWorkspace workspace) {
        MonitorSessionManager provider = MonitorSessionManager.getInstance();
        // Does nothing until the manager has kept at least one node, and does nothing when the
        // active explorer is of another kind.
        if (provider.nodesByKey == null || provider.nodesByKey.isEmpty()
                || !(workspace.getActiveExplorer() instanceof DefaultStudioExplorer))
            return;
        Object kept = provider.nodesByKey.values().iterator().next();
        // A kept value may be a single node or an array, and for an array its first element is
        // used.
        CacheNode root = kept instanceof CacheNode[] ? ((CacheNode[]) kept)[0] : (CacheNode) kept;
        while (root.parentNode != null)
            root = root.parentNode;
        DefaultStudioExplorer explorer = (DefaultStudioExplorer) workspace.getActiveExplorer();
        // Only the root and its direct children get the explorer here, so their refreshes reach
        // it; deeper nodes are not changed.
        root.explorerNode = explorer;
        for (int i = 0; root.children != null && i < root.children.length; i++)
            ((CacheNode) root.children[i]).explorerNode = explorer;
        Vector roots = new Vector();
        // Copies the explorer's current top-level user objects so that setRootNodes keeps them,
        // with the console root added last.
        for (int i = 0; i < explorer.getRoot().getChildCount(); i++)
            roots.add(((DefaultMutableTreeNode) explorer.getRoot().getChildAt(i)).getUserObject());
        roots.add(root);
        // The array store requires every existing user object to be a StudioNode, or toArray
        // throws ArrayStoreException.
        explorer.setRootNodes((StudioNode[]) roots.toArray(new StudioNode[roots.size()]));
    }

    static void removeServer(SentinelServer server) {
        // Unregisters the server first, then fires the deletion event for that same server.
        SentinelManager.unregister(server);
        SentinelManager.fireEvent(new SentinelServerAction(SentinelServerAction.SERVER_DELETED, server));
    }
}
