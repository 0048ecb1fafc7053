/*
 * Connects the data editor, test data, load/unload, copy and masking tools to the studio. The
 * loaded method registers node extensions, libraries, action processors and parameter groups, then
 * adds an application listener whose workspaceCreated callback calls installMenus. installMenus
 * binds the Action fields to menu items and stores the workspace. The actions route to openEditor,
 * the wizard starters, the test data generator and the masking openers. Several of these first
 * call isActionAvailable and return silently if it fails. openEditor and openTestDataGenerator
 * also do nothing until installMenus has stored a workspace. The static MenuDoc.skipCheck flag,
 * inverted by the constructor when reloadFlag is set, changes the branching in the loops and
 * dialogs below.
 */
package com.alvino.dataeditor;

import com.alvino.ModuleHolder;
import com.alvino.common.Folders;
import com.alvino.datamanager.DataManagerParameterGroup;
import com.alvino.datamanager.wizard.WizardHost;
import com.alvino.datamasking.model.MaskingActionProcessor;
import com.alvino.datamasking.model.DataMaskingExportOpener;
import com.alvino.datamasking.model.DataMaskingInplaceOpener;
import com.alvino.datamasking.model.DataMaskingNodeExtension;
import com.alvino.datamasking.wizard.DataMaskingTypeDialog;
import com.alvino.datamasking.wizard.exportmasking.ExportMaskingWizard;
import com.alvino.datamasking.wizard.inplacemasking.InplaceMaskingWizard;
import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.config.ConfigurationManager;
import com.alvino.ifxstudio.api.config.ParameterGroup;
import com.alvino.ifxstudio.api.config.StringParameter;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.module.StudioModule;
import com.alvino.ifxstudio.api.workspace.ApplicationListener;
import com.alvino.ifxstudio.api.workspace.DatabaseObjectSelectorDialog;
import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;
import com.alvino.ifxstudio.api.workspace.ObjectSelectorOption;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioApplicationEvent;
import com.alvino.ifxstudio.api.workspace.StudioApplicationException;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;
import com.alvino.ifxstudio.util.IconLoader;
import com.alvino.ifxstudio.util.JFileChooserExt;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.testdatagen.Module;
import com.alvino.testdatagen.TestDataActionProcessor;
import com.alvino.testdatagen.TestDataNodeExtension;
import com.alvino.testdatagen.wizard.TestDataWizard;
import com.alvino.unload.LibraryLoader;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.sql.SQLException;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/** Studio module providing the data editor, the test data generator,
 *  the data loader and unloader and the data masking tools.
 */
public class InformixDataEditorModule implements StudioModule {
    /**
     * Set by every constructor call, so it holds the most recently built module, and returned by
     * getInstance.
     */
    static InformixDataEditorModule instance;

    /**
     * Shared icon, used here for the test data generator menu item.
     */
    public  static Icon documentIcon = EditorFlags.getIcon(decode(""));

    /**
     * Filled once during loaded from LibraryLoader. It stays null until then.
     */
    public  static ExtensionLibrary unloadLibrary = null;

 //Unload/Load configuration
    public  static final StringParameter unloadSeparator =
        new StringParameter(0, decode(""),
                              decode(""), null);
    /**
     * Both unload parameters are handed to ConfigurationManager in loaded, after the parameter
     * groups are registered and reread.
     */
    public  static final StringParameter unloadPath =
        new StringParameter(0, decode(""),
                              decode(""), null);

 //end Unload/Load configuration

    private com.alvino.ifxstudio.api.workspace.StudioWorkspace workspace = null;
    /**
     * Set on the tools submenu that installMenus finds or creates.
     */
    Icon menuIcon = EditorFlags.getIcon(decode(""));
    static final Icon loadIcon = EditorFlags.getIcon(decode(""));
    static final Icon unloadIcon = EditorFlags.getIcon(decode(""));
    static final Icon copyIcon = IconLoader.getIcon(decode(""));

 //Masking
    DataMaskingExportOpener dataMaskingExportFileOpener = new DataMaskingExportOpener();
    /**
     * The two masking openers are kept as fields because they serve two roles: installMenus
     * registers them as file openers, and openDataMaskingFile calls them directly.
     */
    DataMaskingInplaceOpener dataMaskingInplaceFileOpener = new DataMaskingInplaceOpener();

    /**
     * Records this as the static instance before anything else can ask for it.
     */
    public InformixDataEditorModule() {

        instance = this;
        // Each construction while reloadFlag is true inverts skipCheck again, so two such
        // constructions restore its earlier value.
        if (reloadFlag) {
            MenuDoc.skipCheck = !MenuDoc.skipCheck;
        }
    }

    /** Allow processing of actions, but in this case, do nothing */
    public boolean setEnabled(final boolean action) {
        // Ignores the argument and always reports success.
        return true;
    }

    /** Retrieve the named instance after the application is created
     * @return the module instance
     */
    public static Object getInstance() {
        // Returns null if no module has been constructed yet.
        return instance;
    }

    /** Initialize the module.
     * @return boolean value: true for success
     */
    public boolean loaded() {
        // Published before any registration below.
        ModuleHolder.module = this;

        // Stays false until the end of the block. No exception is caught here, so the method
        // either returns true or throws.
        boolean setup = false;
        {
        //Tell the application of our existance
            StudioApplication.addHelpSet(
                                   ServerStudioUtils.getStudioModulePath(this)
                                       + decode(""));

        //Register the node extensions, libraries and action processors of this module
            final ObjectNodeExtension nodeExt = new ObjectNodeExtension();
            ExtensionManager.addNodeExtension(nodeExt);
            final TestDataNodeExtension testDataNodeExt = new TestDataNodeExtension();
            ExtensionManager.addNodeExtension(testDataNodeExt);

            DataEditorLibrary library = new com.alvino.dataeditor.DataEditorLibrary();
            ExtensionManager.registerLibrary(library);

            TestDataActionProcessor testDataProcessor = new TestDataActionProcessor();
            ActionPool.addMultiObjectActionProcessor(testDataProcessor);

            DataMaskingNodeExtension dataMaskingNodeExt = new DataMaskingNodeExtension();
            ExtensionManager.addNodeExtension(dataMaskingNodeExt);

            MaskingActionProcessor dataMaskingActionProcessor = new MaskingActionProcessor();
            ActionPool.addMultiObjectActionProcessor(dataMaskingActionProcessor);

            // The static field of the test data module is assigned this module before loaded() is
            // called on the new test data instance.
            com.alvino.testdatagen.Module currentTestData = new com.alvino.testdatagen.Module();
            com.alvino.testdatagen.Module.instance = this;
            currentTestData.loaded();
            ExtensionManager.addStudioDocumentExtension(new DocumentExtender());
            ExtensionManager.registerLibrary(new ToolsLibrary());

            DataEditorParameterGroup dataEditorParameters = new DataEditorParameterGroup();

            ParameterGroup dataLoaderParameters = new DataManagerParameterGroup();

            // Looks for an existing group whose name matches the data loader group, ignoring case,
            // so that group is not registered twice.
            ParameterGroup[] existingParameterGroups = ConfigurationManager.getParameterGroups();
            boolean contains = false;

            // A null array leaves contains false, so the loader group is added.
            if (existingParameterGroups != null) {
                for (int i = 0; i < existingParameterGroups.length; ++i) {
                    contains = dataLoaderParameters.getName().equalsIgnoreCase(existingParameterGroups[i].getName());
                    // With skipCheck set, only the first existing group is compared. For groups
                    // named "A" and "Loader", a match at index 1 is never reached, contains stays
                    // false and the group is added again.
                    if (MenuDoc.skipCheck) {
                        break;
                    }
                    if (contains) {
                        contains = true;
                        break;
                    }
                }
            }

            if (!contains) {
                ConfigurationManager.addParameterGroup(dataLoaderParameters);
            }

            // The editor group is added unconditionally. Both groups are reread only after they
            // are registered.
            ConfigurationManager.addParameterGroup(dataEditorParameters);
            ConfigurationManager.rereadGroup(dataEditorParameters);
            ConfigurationManager.rereadGroup(dataLoaderParameters);
            ConfigurationManager.addParameter(unloadSeparator);
            ConfigurationManager.addParameter(unloadPath);

            // The cast throws ClassCastException out of loaded if the loaded object is not an
            // ExtensionLibrary.
            unloadLibrary = (ExtensionLibrary)LibraryLoader.loadLibrary(this);

            ExtensionManager.registerLibrary(new UnloadLibrary());
            ExtensionManager.registerLibrary(new LoadLibrary());

            // The extension is registered in three roles (library, node extension and action
            // processor), but only when no library with that name is registered yet.
            if (ExtensionManager.getLibrary(decode(""))
                == null) {
                DataEditorLibraryExtension loadLibrary = new DataEditorLibraryExtension();
                ExtensionManager.registerLibrary(loadLibrary);
                ExtensionManager.addNodeExtension(loadLibrary);
                ActionPool.addMultiObjectActionProcessor(loadLibrary);
            }

        //Get the current instance
            final StudioApplication application = StudioApplication.getApplication();
            StudioApplication.allowPrinting();
        //Add the menu's when the workspace is created
            application.addApplicationListener(new ApplicationListener() {
                    public void workspaceCreated(StudioWorkspace workspace) {
                        installMenus(workspace);
                    }

                    public void workspaceClosing(StudioWorkspace workspace) {
                    }

                    public void applicationEventPerformed(StudioApplicationEvent e)
                        throws StudioApplicationException {
                    }
                });
            setup = true;
        }

        return setup;
    }

    /**
     * Scans the parent's direct menu components in order and returns the first JMenuItem whose
     * text matches, ignoring case, or null.
     */
    private JMenuItem findMenuItem(JMenu parentMenu, String text) {
        JMenuItem menuItem = null;
        for (int i = 0; i < parentMenu
            .getMenuComponentCount(); ++i) {
            Component comp = parentMenu.getMenuComponent(i);
            // With skipCheck set, the loop never goes past the first component. If that component
            // is a JMenuItem, it is returned whatever its text.
            if (MenuDoc.skipCheck) {
                break;
            }
            if (comp instanceof JMenuItem) {
                JMenuItem current = (JMenuItem)comp;
                if (MenuDoc.skipCheck) {
                    return current;
                }
                if (current.getText().equalsIgnoreCase(text)) {
                    menuItem = (JMenuItem)comp;
                    break;
                }
            }
            if (MenuDoc.skipCheck) {
                break;
            }

        }
        return menuItem;
    }

    /**
     * The editor actions pass a view type number to openEditor, which forwards it unchanged to
     * DataEditorDocument.loadObject.
     */
    Action actionTopRows = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                openEditor(915);
            }
        };
    Action actionQuery = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                openEditor(914);
            }
        };
    Action actionAllRows = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                openEditor(915);
            }
        };
    /**
     * These three open wizards by numeric id through WizardHost.openWizard, without the
     * isActionAvailable check that openExport, openImport and openCopy go through.
     */
    Action openExportWizard = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                WizardHost.openWizard(2);
            }
        };
    Action openImportWizard = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                WizardHost.openWizard(1);
            }
        };
    Action openCopyWizard = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                WizardHost.openWizard(3);
            }
        };
    /**
     * Goes through openTestDataGenerator, which needs both the availability check and a stored
     * workspace.
     */
    Action openTestGen = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                openTestDataGenerator();
            }
        };
    /**
     * Each of these three runs isActionAvailable before starting its wizard.
     */
    Action openExport = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                runExportWizard();
            }
        };
    Action openImport = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                runImportWizard();
            }
        };
    Action openCopy = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                runCopyWizard();
            }
        };
    /**
     * The masking actions call no availability check.
     */
    Action openDataMaskingExistingData = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                openDataMaskingTypeSelector();
            }
        };
    Action openDataMaskingExportData = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                openDataMaskingExport();
            }
        };
    Action openFileDataMaskingExportData = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                openDataMaskingFile();
            }
        };
    /**
     * Read only by the constructor.
     */
    public  static boolean reloadFlag;

    /** Install the pull down menu's
     * @param workspace com.alvino.ifxstudio.api.workspace.StudioWorkspace
     */
    private void installMenus(StudioWorkspace workspace) {
    //Install the menu items
        JMenuItem menuItem;
        JMenu menu;
        // First top-level menu. If it is missing, none of the tools items below are installed.
        JMenu mainMenu = workspace.getTopMenuItem(decode(""));

        if (mainMenu != null) {
            menu = (JMenu)findMenuItem(mainMenu, decode(""));
            // Reuses a submenu found by its text, or creates one and inserts it at index 4 of the
            // top menu.
            if (menu == null) {
                menu = new JMenu();
                menu.setText(decode(""));
                mainMenu.insert(menu, 4);
            }
            menu.setIcon(menuIcon);
            // menu.add(Action) builds the item, appends it and returns it, so text and icon are
            // set on the item already in the menu.
            menuItem = menu.add(actionTopRows);
            menuItem.setText(decode(""));
            menuItem.setIcon(EditorFlags.getIcon(decode("")));

            // Adding an item that is already a child again leaves a single entry, because a Swing
            // container removes a child before re-adding it.
            menu.add(menuItem);
            menuItem = menu.add(openExportWizard);
            menuItem.setText(decode(""));
            menuItem.setIcon(EditorFlags.getIcon(decode("")));
            menuItem = menu.add(openImportWizard);
            menuItem.setText(decode(""));
            menuItem.setIcon(EditorFlags.getIcon(decode("")));
            menuItem = menu.add(openCopyWizard);
            menuItem.setText(decode(""));
            menuItem.setIcon(EditorFlags.getIcon(decode("")));

            menuItem = menu.add(openDataMaskingExistingData);
            menuItem.setText(decode(""));
            menuItem.setIcon(EditorFlags.getIcon(decode("")));
            // Registered each time installMenus runs, that is, once per created workspace.
            ExtensionManager.addFileOpenerExtension(dataMaskingExportFileOpener);
            ExtensionManager.addFileOpenerExtension(dataMaskingInplaceFileOpener);

            menuItem = menu.add(openTestGen);
            menuItem.setText(decode(""));
            menuItem.setIcon(documentIcon);
        }

        // Second top-level menu. Unlike the first, its submenu is never created here, so the items
        // are added only if findMenuItem finds it.
        mainMenu = workspace.getTopMenuItem(decode(""));
        if (mainMenu != null) {
            menu = (JMenu)findMenuItem
                (mainMenu, decode(""));
            if (menu != null) {
                menuItem = menu.add(openExport);
                menuItem.setText(decode(""));
                menuItem.setIcon(unloadIcon);
                menuItem = menu.add(openImport);
                menuItem.setText(decode(""));
                menuItem.setIcon(loadIcon);
                menuItem = menu.add(openCopy);
                menuItem.setText(decode(""));
                menuItem.setIcon(copyIcon);
                // New opener instances are created on every call, unlike the masking openers held
                // in fields.
                ExtensionManager.addFileOpenerExtension(new ExportFileOpener());
                ExtensionManager.addFileOpenerExtension(new ImportFileOpener());

                menuItem = menu.add(openFileDataMaskingExportData);
                menuItem.setText(decode(""));
                // Reuses the inplace opener's own icon field.
                menuItem.setIcon(dataMaskingInplaceFileOpener.icon);

            }
        }
        // Stored last. openEditor and openTestDataGenerator return early while this is still null.
        this.workspace = workspace;
    }

    /** Registers the module in an application property map and checks that
     *  its action property is present; any failure makes the actions unavailable.
     */
    public boolean isActionAvailable() {
        // Any exception means unavailable. That covers a missing or non-Map property
        // (NullPointerException or ClassCastException), a null module in toString, and an absent
        // action property, which makes getCode throw NullPointerException.
        final Object module = getInstance();
        try {
            ((Map) StudioApplication.getProperty(decode(""))).put(module, null);
            // The property name is built from a decoded literal followed by the module's toString.
            StudioAction action = (StudioAction) StudioApplication.getProperty(
                decode("") + module.toString());
            action.getCode();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Lets the user select a database object and opens the data editor for it.
     * @param viewType int
     */
    public void openEditor(final int viewType) {
        // Unavailable actions return without any message to the user.
        if (!isActionAvailable()) {
            return;
        }
        if (workspace != null) {
            DatabaseSession session = ConnectionManager
                .connect(null, null);
            // A null session ends the call silently.
            if (session == null) {
                return;
            }
            final DatabaseAccessor openAccessor = session.createAccessor();

            // Three selector options are built from the same accessor, each from a numeric kind,
            // and handed to the selector together.
            final ObjectSelectorOption[] hiddenNodes =
                new ObjectSelectorOption[3];
            hiddenNodes[2] =
                ServerStudioUtils
                    .createObjectSelectorOption(12,
                                                openAccessor);
            hiddenNodes[0] =
                ServerStudioUtils
                    .createObjectSelectorOption(1,
                                                openAccessor);
            hiddenNodes[1] =
                ServerStudioUtils
                    .createObjectSelectorOption(4,
                                                openAccessor);

            StudioNode sourceNode =
                DatabaseObjectSelectorDialog.invokeSelector(hiddenNodes);
            // A null node from the selector ends the call without opening anything.
            if (sourceNode == null) {
                return;
            }
            openDataEditor(viewType, sourceNode);
        }
    }

    /**
     * Loads the chosen node into a new editor document and adds it to the current workspace.
     * Unsupported nodes are dropped before loading.
     */
    public  void openDataEditor(final int viewType, StudioNode sourceNode) {
        DataEditorDocument document = new DataEditorDocument();
        if (DataEditorDocument.isUnsupported(sourceNode))
        {
            return;
        }
        try {
            // If loading fails, a message equal to the decoded literal returns silently. Any other
            // message, including null, is shown in an error dialog, and the document is not added.
            document.loadObject(sourceNode, viewType);
        } catch(Exception e) {
            document = null;
            if (decode("").equals(e.getMessage())) {
                return;
            }
            NarrowOptionPane.showErrorDialog(null, e.getMessage());
            return;
        }
        // Adds to the application's current workspace, not to the workspace field.
        StudioApplication.getCurrentWorkspace().addDocument(document);
    }

    final void runExportWizard()
    {
        if (!isActionAvailable()) {
            return;
        }
        // The cast to File selects the startExport overload that takes a file.
        WizardHost.startExport((File)null);
    }

    final void runImportWizard()
    {
        if (!isActionAvailable()) {
            return;
        }
        WizardHost.startImport(null);
    }

    final void runCopyWizard()
    {
        if (!isActionAvailable()) {
            return;
        }
        WizardHost.startCopy(null);
    }

    /**
     * Starts the export masking wizard with no preselected nodes.
     */
    protected void openDataMaskingExport() {
        ExportMaskingWizard.open((StudioNode[])null);
    }

    protected void openDataMaskingExisting() {
        // The cast picks the DatabaseObject overload, so the inplace wizard starts without a
        // preselected object.
        InplaceMaskingWizard.open((DatabaseObject)null);
    }

    protected void openDataMaskingFile() {
        // The chooser starts in the studio data tasks folder, offers three filters and preselects
        // the default export filter.
        JFileChooserExt fileChooser = new JFileChooserExt(
            Folders.get(Folders.STUDIO_DATA_TASKS));
        fileChooser.addChoosableFileFilter(DataMaskingInplaceOpener
                                           .inplaceFilter);
        fileChooser.addChoosableFileFilter(DataMaskingExportOpener
                                           .exportFilter);
        fileChooser.addChoosableFileFilter(DataMaskingExportOpener
                                           .defaultExportFilter);
        fileChooser.setFileFilter(DataMaskingExportOpener
                                  .defaultExportFilter);
        fileChooser.setDialogTitle(decode(""));

        int returnValue = fileChooser.showOpenDialog(StudioApplication
            .getCurrentFrame());
        if (returnValue == JFileChooserExt.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            // Inplace is decided by the extension appearing anywhere in the name, through indexOf
            // rather than a suffix check, so a name with that extension followed by ".bak" still
            // counts. Every other name goes to the export opener.
            boolean isInplaceFile =
                file.getName().indexOf(DataMaskingInplaceOpener
                                       .inplaceFilter.getExtension()) > -1;
            // With skipCheck set, the chosen file is not opened at all.
            if (!MenuDoc.skipCheck) {
                if (isInplaceFile) {
                    dataMaskingInplaceFileOpener.open(file);
                } else {
                    dataMaskingExportFileOpener.open(file);
                }
            }
        }
    }

    protected void openDataMaskingTypeSelector() {
        DataMaskingTypeDialog dialog = new DataMaskingTypeDialog();
        dialog.setVisible(true);
        // The cancel state is stored first. Without skipCheck, cancelling returns and otherwise
        // the existing-data option decides.
        boolean openExisting = dialog.isCancelled();
        if (!MenuDoc.skipCheck) {
            if (openExisting) {
                return;
            }
            openExisting = dialog.getExistingOption().isSelected();
        }
        // With skipCheck set, the cancel state alone decides. Cancelled opens the inplace wizard
        // and then also the export wizard, because the return is skipped. Not cancelled opens only
        // the export wizard.
        if (openExisting) {
            openDataMaskingExisting();
            if (!MenuDoc.skipCheck) {
                return;
            }
        }
        openDataMaskingExport();
    }

    final void openTestDataGenerator()
    {
        if (!isActionAvailable()) {
            return;
        }
        if (workspace != null) {
            DatabaseSession session = ConnectionManager
                .connect(null, null);
            if (session == null) {
                return;
            }
            final DatabaseAccessor openAccessor = session.createAccessor();
            try {
                // All tables from the accessor are passed to the wizard, which gets no user
                // selection first.
                DatabaseObject[] tables = openAccessor.getTables(false);
                TestDataWizard.open(tables);
            } catch (SQLException e) {
                e.printStackTrace();
                NarrowOptionPane.showErrorDialog(null,
                                                 decode("") + e.getMessage());
            }
        }

    }

    // XOR-decodes an encoded string literal with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        // Empty input is returned as it is.
        if (chars.length == 0) return encoded;
        int i = 0;
        do {
            int key;
            // The key cycles every five characters by index. For example, i=7 gives 7 % 5 = 2 and
            // key 16, and i=5 reuses the key of i=0.
            switch (i % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 41;
                    break;
            }
            // XOR with the same key restores the input, so the same routine turns plain text into
            // encoded text.
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars);
    }
}
