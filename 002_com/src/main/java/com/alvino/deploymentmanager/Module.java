/*
 * Connects the deployment manager to the studio host. The constructor loads a shared icon and
 * publishes the instance. loaded() registers node extensions, this library, a multi-object action
 * processor, a workspace listener and a configuration parameter. When a workspace is created, the
 * listener calls addMenuItems, which finds or inserts a submenu, adds the open and deployment
 * actions, and stores the workspace. Those actions and invokeMethod do nothing until that field is
 * set. The static guardFlag is read on entry to the constructor, loaded() and addMenuItems, and it
 * decides which branches run.
 */
package com.alvino.deploymentmanager;

import com.alvino.deploymentmanager.wizard.WizardController;
import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.config.ConfigurationManager;
import com.alvino.ifxstudio.api.config.StringParameter;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.module.StudioModule;
import com.alvino.ifxstudio.api.workspace.ApplicationListener;
import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioApplicationEvent;
import com.alvino.ifxstudio.api.workspace.StudioApplicationException;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.cyvevel.xml.AxmlTools;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class Module implements StudioModule, ExtensionLibrary {
    /**
     * Set by each constructor call, so it holds the most recently constructed Module for every
     * caller.
     */
    public static StudioModule instance;
    /**
     * Loaded only by a constructor call that finds it null, then reused as the icon of the open
     * menu item.
     */
    public static Icon documentIcon;
    /**
     * Stays null until addMenuItems runs with guardFlag false; openWizard, startDeployment and
     * invokeMethod check it before acting.
     */
    private StudioWorkspace studioWorkspace;

//------------------------------------------------------------------------------------------------

//------------------------------------------------------------------------------------------------

    private Action openAction = new AbstractAction() {
        // Bound to the first menu item added in addMenuItems.
        public void actionPerformed(ActionEvent ae) {
            openWizard(ae);
        }
    };

//------------------------------------------------------------------------------------------------

    private Action wizardAction = new AbstractAction() {
        // Bound to the second menu item added in addMenuItems.
        public void actionPerformed(ActionEvent ae) {
            startDeployment(ae);
        }
    };

//------------------------------------------------------------------------------------------------

    public Module() {
        // The flag is copied on entry, so the toggle below negates the value seen before this
        // constructor ran; when AxmlTools.enabled is false the flag is left as it was.
        boolean guardFlag = Module.guardFlag;
        if(documentIcon == null) {
            documentIcon = IconLoader.loadIcon(decodeString(""));
        }
        instance = this;
        if(AxmlTools.enabled) {
            Module.guardFlag = !guardFlag;
        }
    }

//------------------------------------------------------------------------------------------------

    public boolean loaded() {
        // The entry value is kept locally, and if it was true, AxmlTools.enabled is inverted just
        // before returning.
        boolean guardFlag = Module.guardFlag;
        StudioModule module = this;
        // The help set path is the module's path with a constant suffix appended.
        StudioApplication.addHelpSet(ServerStudioUtils.getStudioModulePath(module) + decodeString(""));
        StudioApplication application = StudioApplication.getApplication();
        // One DeploymentNodeExtension is registered per integer argument, nine in this fixed
        // order.
        ExtensionManager.addNodeExtension(new DeploymentNodeExtension(110));
        ExtensionManager.addNodeExtension(new DeploymentNodeExtension(11));
        ExtensionManager.addNodeExtension(new DeploymentNodeExtension(102));
        ExtensionManager.addNodeExtension(new DeploymentNodeExtension(108));
        ExtensionManager.addNodeExtension(new DeploymentNodeExtension(101));
        ExtensionManager.addNodeExtension(new DeploymentNodeExtension(104));
        ExtensionManager.addNodeExtension(new DeploymentNodeExtension(103));
        ExtensionManager.addNodeExtension(new DeploymentNodeExtension(124));
        ExtensionManager.addNodeExtension(new DeploymentNodeExtension(0));

        ExtensionManager.registerLibrary(this);
        ActionPool.addMultiObjectActionProcessor(new DeploymentActionProcessor());

        // add the wizard menu items to the workspace when it is created.
        application.addApplicationListener(new ApplicationListener() {
            // Each newly created workspace gets its menu items here.
            public void workspaceCreated(StudioWorkspace studioWorkspace) {
                addMenuItems(studioWorkspace);
            }

            public void workspaceClosing(StudioWorkspace studioWorkspace) {
            }

            public void applicationEventPerformed(StudioApplicationEvent studioApplicationEvent) throws StudioApplicationException {
            }
        });

        // register the configuration parameter

        ConfigurationManager.addParameter(instanceListForReport);
        if(guardFlag) {
            AxmlTools.enabled = !AxmlTools.enabled;
        }
        // Reports success regardless of the flag.
        return true;
    }

//------------------------------------------------------------------------------------------------

    public String getLibraryID() {
        return decodeString("");
    }

    /**
     * Only method id 0 does work, and only once a workspace has been recorded; every call returns
     * null.
     */
    public Object invokeMethod(int method, Object[] params, Object commandParams) throws Exception {
        switch(method) {
            case 0:
                if(studioWorkspace != null) {
                    DeploymentRunner.run();
                }
                break;
        }
        return null;
    }

//------------------------------------------------------------------------------------------------

    public boolean setEnabled(boolean b) {
        // Ignores the requested state and always reports true.
        return true;
    }

//------------------------------------------------------------------------------------------------

    private void addMenuItems(StudioWorkspace workspace) {
        boolean guardFlag = Module.guardFlag;
        // The top menu is looked up by a constant name; when it is null no items are added, but
        // the workspace is still recorded.
        JMenu topMenu = workspace.getTopMenuItem(decodeString(""));
        if(!guardFlag) {
            if(topMenu != null) {
                JMenu appMenu = null;
                JMenuItem appMenuItem = null;
                // Finds the first submenu whose text starts with a constant prefix; null entries,
                // which JMenu.getItem returns for non-item components, are skipped.
                for(int i = 0; i < topMenu.getItemCount(); i++) {
                    JMenuItem item = topMenu.getItem(i);
                    if(guardFlag) {
                        return;
                    }
                    if(!guardFlag) {
                        if(item != null && item instanceof JMenu && item.getText().startsWith(decodeString(""))) {
                            appMenu = (JMenu) item;
                            break;
                        }
                    }
                }
                if(!guardFlag) {
                    if(appMenu == null) {
                        // No matching submenu exists, so one is created and inserted at position 4
                        // of the top menu.
                        appMenu = new JMenu(decodeString(""));
                        appMenu.setIcon(IconLoader.loadIcon(decodeString("")));
                        topMenu.insert(appMenu, 4);
                    }
                    // Adding the Action creates the item; its text and icon are replaced below.
                    appMenuItem = appMenu.add(openAction);
                }
                appMenuItem.setText(decodeString(""));
                appMenuItem.setIcon(documentIcon);
                JMenuItem wizardItem = appMenu.add(wizardAction);
                wizardItem.setText(decodeString(""));
                wizardItem.setIcon(IconLoader.loadIcon(decodeString("")));
            }
            // Storing the workspace is what lets the actions and invokeMethod proceed.
            studioWorkspace = workspace;

        }
    }

//------------------------------------------------------------------------------------------------

    private void openWizard(ActionEvent ae) {
        if(studioWorkspace != null) {
            WizardController.openManager();
        }
    }

    private static final String emptyValue = "";
    public static int ACTION_OPEN_DEPMANAGER = 11199;
    /**
     * Built at class initialization from constant strings, and registered with
     * ConfigurationManager in loaded().
     */
    public static final StringParameter instanceListForReport = new StringParameter(
            0,
            decodeString(""),
            decodeString(emptyValue),
            null
    );
    // flag consulted by the constructor, loaded() and the menu setup
    static boolean guardFlag;

    final void startDeployment(ActionEvent e) {
        if(studioWorkspace != null) {
            // Starts a deployment with a null array of database objects, ignoring the event.
            WizardController.startDeployment((DatabaseObject[]) null);
        }
    }

    // reverses the XOR scrambling of the string constants
    private static String decodeString(String s) {
        char[] chars = s.toCharArray();
        final int len = chars.length;
        // Empty input is returned unchanged, which the do-while needs since its body always runs
        // at least once.
        if (len == 0) return s;
        int i = 0;
        do {
            int key;
            // Keys cycle with period five; for example, index 7 uses case 7 % 5 = 2, so 0x48.
            switch(i % 5) {
                case 0:
                    key = 0x78;
                    break;
                case 1:
                    key = 0x45;
                    break;
                case 2:
                    key = 0x48;
                    break;
                case 3:
                    key = 0x04;
                    break;
                default:
                    key = 0x59;
                    break;
            }
            // XOR is its own inverse, so applying the same key sequence twice restores the input.
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while(i < len);
        return new String(chars);
    }
}
