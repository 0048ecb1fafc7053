/*
 * Plugs a reference and dependency analyzer into the studio. On load it registers configuration
 * parameters, three node extensions, an extension library and an optional companion module, and on
 * each new workspace it adds two menu entries. Explorer nodes of matching object types get custom
 * actions whose handlers open an AnalyzerWindow, a ReferenceSearchWindow or a
 * ReferenceAnalyzerPanel. Before a window opens, the menu handlers, attachNode and CheckLicenseER
 * each run the same check: put an entry for the module into a map read from an application
 * property, look up a StudioAction stored under a property named after the module's toString, and
 * call getCode on it, treating any exception as a refusal. The static instance and toggleCount
 * fields are shared by the module, its inner classes and that library.
 */
package com.alvino.refanalyzer;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.config.BooleanParameter;
import com.alvino.ifxstudio.api.config.ConfigurationManager;
import com.alvino.ifxstudio.api.config.IntegerParameter;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.NodeExtension;
import com.alvino.ifxstudio.api.explorer.StudioExplorer;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.module.ModuleException;
import com.alvino.ifxstudio.api.module.StudioModule;
import com.alvino.ifxstudio.api.reference.ReferenceProviderRegistry;
import com.alvino.ifxstudio.api.workspace.ApplicationListener;
import com.alvino.ifxstudio.api.workspace.DatabaseObjectSelectorDialog;
import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;
import com.alvino.ifxstudio.api.workspace.ObjectSelectorOption;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioApplicationEvent;
import com.alvino.ifxstudio.api.workspace.StudioApplicationException;
import com.alvino.ifxstudio.api.workspace.StudioDocument;
import com.alvino.ifxstudio.api.workspace.StudioDocumentFinder;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.cyvevel.xml.AxmlTools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Entry point of the module: registers its actions, node extensions,
 * configuration parameters and extension libraries with the studio.
 */
public class Module implements StudioModule, ApplicationListener {

    /**
     * Set by the constructor and read by CheckLicenseER, which builds its property key from
     * instance.toString(); while no Module has been built it is null, and invokeMethod then
     * returns Boolean.FALSE because the resulting NullPointerException is caught.
     */
    public static Module instance;
    /**
     * Static initializers run in textual order, so these three codes are drawn from ActionPool
     * before the StudioAction fields below are built with them; each call returns its own code,
     * and the node extenders compare action ids against these values.
     */
    static int DBSEARCH_AUTOMATIC = ActionPool.newCode();
    static int DBSEARCH_INTERACTIVE = ActionPool.newCode();
    static int DISPLAY_DEPENDENCIES = ActionPool.newCode();
    
    static final String RA_GROUP = "";
    static final String DEPEND_GROUP_REFERENCE = "";
    static Icon dbSearchIcon = IconLoader.loadIcon(decodeText(""));
    static Icon dboTreeIcon = IconLoader.loadIcon(decodeText(""));
    
    /**
     * Configuration parameters registered in loaded(); each text argument goes through decodeText,
     * which returns an empty input unchanged and otherwise maps each character by its position.
     */
    static IntegerParameter dependencySplitLocation = new IntegerParameter(0, decodeText(""), decodeText(""), 80);
    static BooleanParameter dependencyReuse = new BooleanParameter(decodeText(""), decodeText(""), decodeText(""), false);
    static BooleanParameter dbSearchReuse = new BooleanParameter(decodeText(""), decodeText(""), decodeText(""), false);
    static BooleanParameter dbSearchDetails = new BooleanParameter(decodeText(""), decodeText(""), decodeText(""), true);
    static IntegerParameter dbSearchSplitLocation = new IntegerParameter(0, decodeText(""), decodeText(""), 80);
    static BooleanParameter dbSearchCheckExternals = new BooleanParameter(decodeText(""), decodeText(""), decodeText(""), false);
    
    static final String ACTION_GROUP_REFERENCE = "";
    /**
     * invokeDependSearchAction shares the interactive code and referredByAction shares the
     * automatic code, so a handler that tests the code cannot tell each pair apart; the menu
     * entries built from the first two get their own listeners in workspaceCreated.
     */
    static StudioAction invokeInteractiveSearchAction = new StudioAction(DBSEARCH_INTERACTIVE, decodeText(""), decodeText(""), decodeText(""), dbSearchIcon, (KeyStroke) null);
    static StudioAction invokeDependSearchAction = new StudioAction(DBSEARCH_INTERACTIVE, decodeText(""), decodeText(""), decodeText(""), dbSearchIcon, (KeyStroke) null);
    static StudioAction invokeAutoSearchAction = new StudioAction(DBSEARCH_AUTOMATIC, decodeText(""), decodeText(""), decodeText(""), IconLoader.loadIcon(decodeText("")), (KeyStroke) null);
    static StudioAction referredByAction = new StudioAction(DBSEARCH_AUTOMATIC, decodeText(""), decodeText(""), decodeText(""), dbSearchIcon, (KeyStroke) null);
    static StudioAction displayDependenciesAction = new StudioAction(DISPLAY_DEPENDENCIES, decodeText(""), decodeText(""), decodeText(""), dboTreeIcon, (KeyStroke) null);
    /**
     * Built with the literal code 4 rather than a code from ActionPool.
     */
    static StudioAction dependenciesGroupAction = new StudioAction(4, decodeText(""), decodeText(""), decodeText(""), dboTreeIcon, (KeyStroke) null);

    /**
     * mainActions and interactiveActions are returned by ReferenceNodeExtender.getCustomActions,
     * referredByActions by ReferenceSearchNodeExtender, and dependencyActions by
     * DependencyNodeExtender.
     */
    private static StudioAction[] mainActions = {dependenciesGroupAction, invokeAutoSearchAction, displayDependenciesAction};
    private static StudioAction[] interactiveActions = {invokeInteractiveSearchAction};
    private static StudioAction[] referredByActions = {referredByAction};

    /**
     * Instance fields, so each Module owns its own extenders; as inner classes they reach the
     * module through Module.this when they call attachNode.
     */
    private NodeExtension referenceNodeExtender = new ReferenceNodeExtender();
    private NodeExtension referenceSearchNodeExtender = new ReferenceSearchNodeExtender();
    private static StudioAction[] dependencyActions = {displayDependenciesAction};
    private NodeExtension dependencyNodeExtender = new DependencyNodeExtender();

    public Module() {
        // Publishes this module for CheckLicenseER, which has no other reference to it.
        instance = this;
        // toggleCount starts at 0 and only rises in DependencyNodeExtender.isActionEnabled, so the
        // first Module leaves AxmlTools.enabled as it is, while a Module built after that counter
        // has risen flips the flag once more for each construction.
        if (toggleCount != 0) {
            AxmlTools.enabled = !AxmlTools.enabled;
        }
    }

    public boolean loaded() throws ModuleException {
        // Registers the listener first, so that workspaceCreated adds the menu entries to any
        // workspace created from now on; setEnabled(false) removes it again.
        StudioApplication.getApplication().addApplicationListener(this);
        StudioApplication.addHelpSet(ServerStudioUtils.getStudioModulePath(this) + decodeText(""));
        // Both actions stay off the toolbar and remain reachable through node menus only.
        invokeAutoSearchAction.setForToolbar(false);
        displayDependenciesAction.setForToolbar(false);
        // Registers the analyzer and libraries before the node extensions, so any code that
        // invokes CheckLicenseER from a node action finds the library already in place.
        registerLibrary();

        com.alvino.refanalyzer.impl.ModuleInitializer.initialize();

        ExtensionManager.addNodeExtension(dependencyNodeExtender);
        ExtensionManager.addNodeExtension(referenceNodeExtender);
        ExtensionManager.addNodeExtension(referenceSearchNodeExtender);
        ConfigurationManager.addParameter(dependencySplitLocation);
        ConfigurationManager.addParameter(dependencyReuse);
        ConfigurationManager.addParameter(dbSearchReuse);
        ConfigurationManager.addParameter(dbSearchDetails);
        // dbSearchSplitLocation is not passed to ConfigurationManager here.
        ConfigurationManager.addParameter(dbSearchCheckExternals);

        // The outer catch takes any Throwable from instantiating or loading the companion module,
        // such as a failed cast to StudioModule, and only prints it, so a broken companion never
        // stops this module from loading.
        try {
            ClassLoader classLoader = getClass().getClassLoader();
            Class optionalModuleClass = null;
            try {
                // A missing class leaves optionalModuleClass null and the companion step is
                // skipped.
                optionalModuleClass = classLoader.loadClass(decodeText(""));
            } catch (ClassNotFoundException ignore) {
                // the companion module is optional
            }
            if (optionalModuleClass != null) {
                StudioModule module = (StudioModule) optionalModuleClass.newInstance();
                // The companion's loaded() runs after this module has registered everything, so it
                // can rely on those registrations.
                module.loaded();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Returns false in every case where no exception escapes.
        return false;
    }

    public boolean setEnabled(boolean state) throws ModuleException {
        // Only disabling has an effect, removing the listener so later workspaces get no menu
        // entries; enabling does nothing and both return false.
        if (state == false) {
            StudioApplication.getApplication().removeApplicationListener(this);
        }
        return false;
    }

    /**
     * Opens a new AnalyzerWindow from the menu. It first runs the shared check and returns
     * silently on any exception, which includes a missing map or action property, since either
     * leads to a NullPointerException.
     */
    void invokeSearchWindow() {
        StudioWorkspace workspace = StudioApplication.getCurrentWorkspace();
        Map sessionsMap = (Map) StudioApplication.getProperty(decodeText(""));
        try {
            // The module's map entry is set to any open session before the check and replaced by
            // the decoded text afterwards, so the entry only holds the session while the check
            // runs.
            sessionsMap.put(this, ConnectionManager.getAnySession());
            StudioAction at = (StudioAction) StudioApplication.getProperty(decodeText("") + this);
            at.getCode();
        } catch (Exception ex) {
            return;
        }
        sessionsMap.put(this, decodeText(""));
        DatabaseAccessor accessor = null;
        // The accessor comes from the selected explorer node when it is a DatabaseObject;
        // otherwise from any open session, then from a connect(null, null) call. If every source
        // fails, the window is opened with a null accessor.
        StudioExplorer explorer = workspace.getActiveExplorer();
        if (explorer != null) {
            StudioNode node = explorer.getSelectedNode();
            if (node instanceof DatabaseObject) {
                accessor = ((DatabaseObject) node).getAccessor();
            }
        }
        if (accessor == null) {
            DatabaseSession session = ConnectionManager.getAnySession();
            if (session == null) {
                session = ConnectionManager.connect(null, null);
            }
            if (session != null) {
                accessor = session.createAccessor();
            }
        }
        AnalyzerWindow panel = new AnalyzerWindow();
        panel.setAccessor(accessor);
        workspace.addDocument(panel);
    }

    /**
     * Opens a ReferenceAnalyzerPanel for an object picked in a selector dialog. The shared check
     * runs first and any exception ends the call without a dialog.
     */
    void invokeDependWindow() {
        StudioWorkspace workspace = StudioApplication.getCurrentWorkspace();
        Map sessionsMap = (Map) StudioApplication.getProperty(decodeText(""));
        try {
            sessionsMap.put(this, ConnectionManager.getAnySession());
            StudioAction at = (StudioAction) StudioApplication.getProperty(decodeText("") + this);
            at.getCode();
        } catch (Exception ex) {
            return;
        }
        sessionsMap.put(this, decodeText(""));
        StudioNode node = null;
        // Always calls connect(null, null) instead of reusing a session as invokeSearchWindow
        // does; a null result ends the call.
        DatabaseSession session = ConnectionManager.connect(null, null);
        if (session == null) {
            return;
        }
        DatabaseAccessor accessor = session.createAccessor();
        // Five selector options for object type codes 1, 2, 4, 3 and 12, filled out of index
        // order, all bound to the same accessor; 1 to 4 are the codes DependencyNodeExtender
        // accepts.
        ObjectSelectorOption[] options = new ObjectSelectorOption[5];
        options[4] = ServerStudioUtils.createObjectSelectorOption(12, accessor);
        options[3] = ServerStudioUtils.createObjectSelectorOption(3, accessor);
        options[0] = ServerStudioUtils.createObjectSelectorOption(1, accessor);
        options[1] = ServerStudioUtils.createObjectSelectorOption(2, accessor);
        options[2] = ServerStudioUtils.createObjectSelectorOption(4, accessor);
        node = DatabaseObjectSelectorDialog.invokeSelector(options);
        // A null node, as when the dialog returns without a choice, opens nothing.
        if (node == null) {
            return;
        }
        ReferenceAnalyzerPanel panel = new ReferenceAnalyzerPanel();
        // The panel is added before loadObject, so if loading throws, the exception is printed and
        // the panel stays open without the object.
        workspace.addDocument(panel);
        try {
            panel.loadObject(node, DISPLAY_DEPENDENCIES);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void workspaceClosing(StudioWorkspace workspace) {
    }

    public void workspaceCreated(StudioWorkspace workspace) {
        // Nothing is added when the workspace has no top menu under the decoded name.
        JMenu informixMenu = workspace.getTopMenuItem(decodeText(""));
        if (informixMenu == null) {
            return;
        }
        // Both items come from actions, but the listeners added here call the module's methods
        // directly, so clicking them opens the windows whatever the actions' own handling does.
        JMenuItem item1 = Module.invokeInteractiveSearchAction.toMenuItem();
        JMenuItem item2 = Module.invokeDependSearchAction.toMenuItem();
        item2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                invokeDependWindow();
            }
        });
        item1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                invokeSearchWindow();
            }
        });

        JMenu moduleMenu = null;
        // Reuses the first JMenu child whose text starts with the decoded prefix; plain menu items
        // and null entries are skipped.
        for (int i = 0; i < informixMenu.getItemCount(); i++) {
            JMenuItem item = informixMenu.getItem(i);
            if (item == null) {
                continue;
            }
            if (item instanceof JMenu) {
                if (!item.getText().startsWith(decodeText(""))) {
                    continue;
                }
            } else {
                continue;
            }
            moduleMenu = (JMenu) item;
            break;
        }

        // With no matching submenu, a new one is created and inserted at position 4 of the top
        // menu, so repeated workspaces each get their own submenu search and only create one when
        // none matches.
        if (moduleMenu == null) {
            moduleMenu = new JMenu(decodeText(""));
            moduleMenu.setIcon(IconLoader.loadIcon(decodeText("")));
            informixMenu.insert(moduleMenu, 4);
        }

        // item1's text from the action is replaced and its icon set again from the action before
        // both items are appended in order.
        item1.setText(decodeText(""));
        item1.setIcon(Module.invokeInteractiveSearchAction.getIcon());
        moduleMenu.add(item1);
        moduleMenu.add(item2);
    }

    public void applicationEventPerformed(StudioApplicationEvent e) throws StudioApplicationException {
    }

    public static void removeNodeExtensions() {
    }

    /**
     * Offers the dependency action for objects of types 1 to 4; isInformix returns true for every
     * object, so matching depends on the type alone.
     */
    class DependencyNodeExtender implements NodeExtension {

        public boolean matchNode(StudioNode node) {
            if (node instanceof DatabaseObject) {
                DatabaseObject dbo = (DatabaseObject) node;
                switch (dbo.getType()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        return Module.isInformix(dbo);
                    default:
                        break;
                }
            }
            return false;
        }

        public StudioAction[] getCustomActions(StudioNode node) {
            return dependencyActions;
        }

        public boolean isActionSupported(StudioNode node, int id) {
            return id == DISPLAY_DEPENDENCIES;
        }

        public boolean isActionEnabled(StudioNode node, int id) {
            // The cast runs before the wrapper test, so a node that is not a DatabaseObject throws
            // a ClassCastException here.
            DatabaseObject dbo = (DatabaseObject) node;
            // A DatabaseObjectWrapper is enabled only while it is not marked, whatever the action
            // id or accessor.
            if (node instanceof DatabaseObjectWrapper) {
                return !((DatabaseObjectWrapper) node).getMarked();
            }
            boolean state = (id == DISPLAY_DEPENDENCIES && dbo.getAccessor() != null);
            // Every enabled-state query made while AxmlTools.enabled is true raises toggleCount,
            // which later changes the constructor's behaviour and stops attachNode from recording
            // the node.
            if (AxmlTools.enabled) {
                toggleCount++;
            }
            return state;
        }

        public Icon getIcon(StudioNode node, Icon icon, int id) {
            return icon;
        }

        /**
         * Returns 1 for the dependency code even when attachNode refuses and nothing opens, and 0
         * for every other code.
         */
        public int performCustomAction(StudioNode node, CustomActionEvent e) {
            int code = e.getActionCode();
            if (code == DISPLAY_DEPENDENCIES) {
                if (Module.this.attachNode(node)) {
                    StudioWorkspace workspace = e.getWorkspace();
                    ReferenceAnalyzerPanel panel = null;

                    StudioDocumentFinder finder = new DependencyDocumentFinder();
                    // The active document is preferred when the finder accepts it; otherwise the
                    // workspace is searched. Either way only a ReferenceAnalyzerPanel whose
                    // canClose() is true is reused.
                    panel = (finder.match(workspace.getActiveDocument()) ? (ReferenceAnalyzerPanel) workspace.getActiveDocument() : (ReferenceAnalyzerPanel) workspace.findDocument(finder));
                    if (panel == null) {
                        // With no reusable panel, the workspace's object editor is invoked with
                        // the same code; getDocumentClass maps that code to
                        // ReferenceAnalyzerPanel.
                        workspace.invokeObjectEditor(node, DISPLAY_DEPENDENCIES);
                    } else {
                        // The reused panel is activated before loading, so a load failure leaves
                        // it active with its previous content and only prints the exception.
                        workspace.setActiveDocument(panel);
                        try {
                            panel.loadObject(node, DISPLAY_DEPENDENCIES);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                return 1;
            }
            return 0;
        }

        public Class getDocumentClass(int id) {
            if (id == Module.DISPLAY_DEPENDENCIES) {
                return ReferenceAnalyzerPanel.class;
            } else {
                return null;
            }
        }
    }

    class DependencyDocumentFinder implements StudioDocumentFinder {

        /**
         * Accepts only ReferenceAnalyzerPanel documents whose canClose() is true.
         */
        public boolean match(StudioDocument document) {
            if (document instanceof ReferenceAnalyzerPanel) {
                if (((ReferenceAnalyzerPanel) document).canClose()) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Offers the referred-by action for types 1, 2, 4 and 12 and opens a fresh
     * ReferenceSearchWindow for every request, never reusing an open one.
     */
    class ReferenceSearchNodeExtender implements NodeExtension {

        public boolean matchNode(StudioNode node) {
            if (node instanceof DatabaseObject) {
                DatabaseObject dbo = (DatabaseObject) node;
                switch (dbo.getType()) {
                    case 1:
                    case 2:
                    case 4:
                    case 12:
                        return Module.isInformix(dbo);
                    default:
                        break;
                }
            }
            return false;
        }

        public StudioAction[] getCustomActions(StudioNode node) {
            return referredByActions;
        }

        public boolean isActionSupported(StudioNode node, int id) {
            return id == DBSEARCH_AUTOMATIC || id == DBSEARCH_INTERACTIVE;
        }

        public boolean isActionEnabled(StudioNode node, int id) {
            DatabaseObject dbo = (DatabaseObject) node;
            // Enabled only for the two search codes and only when the node has an accessor; the
            // cast means a non-DatabaseObject node throws.
            return isActionSupported(node, id) && dbo.getAccessor() != null;
        }

        public Icon getIcon(StudioNode node, Icon icon, int id) {
            return icon;
        }

        public int performCustomAction(StudioNode node, CustomActionEvent e) {
            int code = e.getActionCode();
            boolean handle = (code == DBSEARCH_AUTOMATIC || code == DBSEARCH_INTERACTIVE);
            if (!handle) {
                return 0;
            }
            // When attachNode refuses, 1 is still returned, so the action counts as handled
            // although no window opens.
            if (!Module.this.attachNode(node)) {
                return 1;
            }
            StudioWorkspace workspace = e.getWorkspace();
            // Built as a ReferenceSearchWindow but used through the AnalyzerWindow type, which
            // getDocumentClass also reports.
            AnalyzerWindow panel = new ReferenceSearchWindow();
            workspace.addDocument(panel);
            try {
                panel.loadObject(node, code);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return 1;
        }

        public Class getDocumentClass(int id) {
            if (id != Module.DBSEARCH_AUTOMATIC && id != Module.DBSEARCH_INTERACTIVE) {
                return null;
            }
            return AnalyzerWindow.class;
        }
    }

    /**
     * Handles object types 10, 11 and 110 and, like the search extender, opens a new
     * AnalyzerWindow for each automatic or interactive request.
     */
    class ReferenceNodeExtender implements NodeExtension {

        public boolean matchNode(StudioNode node) {
            if (node instanceof DatabaseObject) {
                DatabaseObject dbo = (DatabaseObject) node;
                switch (dbo.getType()) {
                    case 10:
                    case 11:
                    case 110:
                        return Module.isInformix(dbo);
                    default:
                        break;
                }
            }
            return false;
        }

        public StudioAction[] getCustomActions(StudioNode node) {
            // For the matched types 10, 11 and 110 only the interactive search action is offered;
            // mainActions is returned for any other node, which matchNode never accepts.
            if (node instanceof DatabaseObject) {
                DatabaseObject dbo = (DatabaseObject) node;
                switch (dbo.getType()) {
                    case 10:
                    case 11:
                    case 110:
                        return interactiveActions;
                    default:
                        break;
                }
            }
            return mainActions;
        }

        public boolean isActionSupported(StudioNode node, int id) {
            return id == DBSEARCH_AUTOMATIC || id == DBSEARCH_INTERACTIVE;
        }

        public boolean isActionEnabled(StudioNode node, int id) {
            DatabaseObject dbo = (DatabaseObject) node;
            return isActionSupported(node, id) && dbo.getAccessor() != null;
        }

        public Icon getIcon(StudioNode node, Icon icon, int id) {
            return icon;
        }

        public int performCustomAction(StudioNode node, CustomActionEvent e) {
            int code = e.getActionCode();
            StudioWorkspace workspace = e.getWorkspace();

            // Because invokeDependSearchAction and referredByAction share these two codes, actions
            // built from either are handled here as a search too.
            boolean handle = (code == DBSEARCH_AUTOMATIC || code == DBSEARCH_INTERACTIVE);

            if (!handle) {
                return 0;
            }
            if (!Module.this.attachNode(node)) {
                return 1;
            }

            // The document is added before loadObject, so a failing load prints the exception and
            // leaves an empty window open.
            AnalyzerWindow panel = new AnalyzerWindow();
            workspace.addDocument(panel);
            try {
                panel.loadObject(node, code);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return 1;
        }

        public Class getDocumentClass(int id) {
            if (id != Module.DBSEARCH_AUTOMATIC && id != Module.DBSEARCH_INTERACTIVE) {
                return null;
            }
            return AnalyzerWindow.class;
        }
    }

    class ReferenceDocumentFinder implements StudioDocumentFinder {

        /**
         * Accepts only AnalyzerWindow documents whose matchesSearch() is true.
         */
        public boolean match(StudioDocument document) {
            if (document instanceof AnalyzerWindow) {
                if (((AnalyzerWindow) document).matchesSearch()) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Records the node for the shared check and then runs it. While toggleCount is 0, a
     * DatabaseObject contributes its accessor and any other node itself; once the counter has
     * risen nothing is recorded before the check.
     */
    private final boolean attachNode(StudioNode node) {
        Map sessionsMap = (Map) StudioApplication.getProperty(decodeText(""));
        if (toggleCount == 0) {
            if (node instanceof DatabaseObject) {
                sessionsMap.put(this, ((DatabaseObject) node).getAccessor());
                if (toggleCount != 0) sessionsMap.put(this, node);
            } else {
                sessionsMap.put(this, node);
            }
        }
        // The action is looked up under a decoded prefix followed by this module's toString; a
        // missing property gives a null action whose getCode throws, which is reported as false.
        StudioAction at = (StudioAction) StudioApplication.getProperty(decodeText("") + this);
        try {
            at.getCode();
        } catch (Exception ex) {
            return false;
        }
        // Only after a passing check is the module's map entry replaced by the decoded text.
        sessionsMap.put(this, decodeText(""));
        return true;
    }

    static boolean isInformix(DatabaseObject dbo) {
        // Returns true for every object, so the node extenders' matchNode results depend only on
        // the type code.
        return true;
    }

    /**
     * Registers the ReferenceAnalyzer2 analyzer and CheckLicenseER, then makes sure a second
     * library is present: an existing registration is reused, otherwise it is created by
     * reflection and registered. A failed creation is printed and null is returned.
     */
    public static Object registerLibrary() {
        ReferenceProviderRegistry.registerAnalyzer(decodeText(""), new com.alvino.refanalyzer.impl.ReferenceAnalyzer2());
        ExtensionManager.registerLibrary(new CheckLicenseER());
        ExtensionLibrary library = ExtensionManager.getLibrary(decodeText(""));
        if (library == null) {
            try {
                library = (ExtensionLibrary) Class.forName(decodeText("")).newInstance();
                ExtensionManager.registerLibrary(library);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return library;
    }

    /**
     * Answers library calls 11 and 12 with Boolean.TRUE when the shared check passes and
     * Boolean.FALSE on any exception; every other id returns null.
     */
    static class CheckLicenseER implements ExtensionLibrary {

        /**
         * Decoded with this class's own decodeText at construction; getLibraryID decodes again on
         * each call instead of returning this field.
         */
        final String LIBRARY_ID = decodeText("");

        public String getLibraryID() {
            return decodeText("");
        }

        public Object invokeMethod(int id, Object[] args, Object object) {
            if (id == 11) {
                // The workspace result is not kept; only the property lookups that follow decide
                // the answer.
                StudioApplication.getCurrentWorkspace();
                Map sessionsMap = (Map) StudioApplication.getProperty(decodeText(""));
                try {
                    // Unlike the module's own check, the entry is set to null and never replaced
                    // afterwards, and the key is instance, not this library.
                    sessionsMap.put(instance, null);
                    StudioAction at = (StudioAction) StudioApplication.getProperty(decodeText("") + instance.toString());
                    at.getCode();
                    return Boolean.TRUE;
                } catch (Exception ex) {
                    return Boolean.FALSE;
                }
            }
            if (id == 12) {
                StudioApplication.getCurrentWorkspace();
                Map sessionsMap = (Map) StudioApplication.getProperty(decodeText(""));
                try {
                    // The value read here is discarded, so call 12 behaves like call 11.
                    sessionsMap.get(instance);
                    sessionsMap.put(instance, null);
                    StudioAction at = (StudioAction) StudioApplication.getProperty(decodeText("") + instance.toString());
                    at.getCode();
                    return Boolean.TRUE;
                } catch (Exception ex) {
                    return Boolean.FALSE;
                }
            }
            return null;
        }

        /** Decodes an encoded string literal with this class's key. */
        private static String decodeText(String source) {
            // Each character is XORed with one of five values chosen by its position modulo 5, so
            // position 7 takes the value from case 2. Since XOR undoes itself, applying it twice
            // restores the input. An empty input is returned unchanged.
            char[] buffer = source.toCharArray();
            final int length = buffer.length;
            if (length == 0) return source;
            int i = 0;
            // the first character is decoded before the length is checked
            do {
                int code;
                switch (i % 5) {
                    case 0:
                        code = 109;
                        break;
                    case 1:
                        code = 4;
                        break;
                    case 2:
                        code = 107;
                        break;
                    case 3:
                        code = 111;
                        break;
                    default:
                        code = 90;
                        break;
                }
                buffer[i] = (char) (buffer[i] ^ code);
                i++;
            } while (i < length);
            return new String(buffer);
        }
    }

    /** Decodes an encoded string literal with this class's key. */
    private static String decodeText(String source) {
        // Same scheme as the library's decodeText but with its own five values, so a string
        // encoded for one class does not decode correctly with the other.
        char[] buffer = source.toCharArray();
        final int length = buffer.length;
        if (length == 0) return source;
        int i = 0;
        // the first character is decoded before the length is checked
        do {
            int code;
            switch (i % 5) {
                case 0:
                    code = 44;
                    break;
                case 1:
                    code = 87;
                    break;
                case 2:
                    code = 6;
                    break;
                case 3:
                    code = 23;
                    break;
                default:
                    code = 69;
                    break;
            }
            buffer[i] = (char) (buffer[i] ^ code);
            i++;
        } while (i < length);
        return new String(buffer);
    }
    /**
     * Package-visible counter that starts at 0, is raised only by
     * DependencyNodeExtender.isActionEnabled, and is read by the constructor and attachNode.
     */
    static int toggleCount;
}
