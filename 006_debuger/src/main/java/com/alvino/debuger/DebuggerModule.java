/*
 * Serves as the debugger's studio module entry point. The constructor records the module in the
 * static instance field. loaded registers a help set and a DebuggerExtension as both a node and a
 * database-object extension, and adds an application listener that puts the debugger menu into
 * each new workspace. Menu actions call back into openConfigure and openDebugger, which both hand
 * off to DebuggerExtension.exportSession. getModuleRoot finds and caches the module folder under
 * the modules root.
 */
package com.alvino.debuger;

import com.alvino.common.Folders;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.module.StudioModule;
import com.alvino.ifxstudio.api.workspace.ApplicationListener;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioApplicationEvent;
import com.alvino.ifxstudio.api.workspace.StudioApplicationException;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;
import com.alvino.ifxstudio.util.IconLoader;
import com.alvino.ifxstudio.util.ServerStudioUtils;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public final class DebuggerModule implements StudioModule
{
	/**
	 * Overwritten by each construction, so it always refers to the most recently created module.
	 */
	public static DebuggerModule instance;
	private static StudioWorkspace			workspace;
	String									moduleDir			= "";
	/**
	 * Field initializers run before the constructor body, so both icons and both actions exist
	 * before instance is assigned.
	 */
	Icon									moduleIcon			= IconLoader.getIcon(DebuggerModule.decode(""));
	Action									actionConfigure		= new OpenConfigureAction(this);
	Action									actionOpen			= new OpenDebuggerAction(this);
	Icon									topIcon				= IconCache.loadIcon(DebuggerModule.decode(""));
	private static File						moduleRoot;
	public static boolean					debugMode;

	public DebuggerModule()
	{
		final boolean disabled = OpenConfigureAction.disabled;
		instance = this;
		if (debugMode)
			OpenConfigureAction.disabled = !disabled;
	}

	/**
	 * Ignores the argument and always reports success.
	 */
	public boolean setEnabled(final boolean ignored)
	{
		return true;
	}

	private void addMenu(final StudioWorkspace workspace)
	{
		// Returns without change when the workspace has no matching top menu.
		final JMenu topMenuItem = workspace.getTopMenuItem(DebuggerModule.decode(""));
		if (topMenuItem == null)
			return;
		final JMenu subMenu = new JMenu(DebuggerModule
				.decode(""));
		// The submenu goes in at position 4 of the top menu.
		topMenuItem.insert(subMenu, 4);
		subMenu.setIcon(topIcon);
		// JMenu.add(Action) builds an item and adds it to the top menu; adding that item to the
		// submenu afterwards moves it there, because a Swing component has only one parent.
		final JMenuItem mmiOpen = topMenuItem.add(actionOpen);
		mmiOpen.setText((DebuggerModule
				.decode("")));
		mmiOpen.setIcon(IconCache.loadIcon((DebuggerModule
				.decode(""))));
		subMenu.add(mmiOpen);
		final JMenuItem mmiConfigure = topMenuItem.add(actionConfigure);
		mmiConfigure.setText((DebuggerModule.decode("")));
		mmiConfigure.setIcon(IconCache.loadIcon((DebuggerModule
				.decode(""))));
		subMenu.add(mmiConfigure);
	}

	/**
	 * Loads everything for the Module such as extensions.
	 */
	public boolean loaded()
	{
		final boolean disabled = OpenConfigureAction.disabled;
		StudioApplication.addHelpSet(ServerStudioUtils.getStudioModulePath(this)
				+ (DebuggerModule.decode("")));
		final DebuggerExtension extension = new DebuggerExtension();
		DebuggerExtension.deleteFilesWithPrefix(null);
		ExtensionManager.addNodeExtension(extension);
		ExtensionManager.addDatabaseObjectExtension(extension);
		// Registered during loaded, so only workspaces created after this call receive the menu;
		// the other two callbacks do nothing.
		StudioApplication.getApplication().addApplicationListener(new ApplicationListener()
		{
			public void workspaceCreated(StudioWorkspace workspace)
			{
				DebuggerModule.this.addMenu(workspace);
			}

			public void workspaceClosing(StudioWorkspace ignored)
			{
			}

			public void applicationEventPerformed(StudioApplicationEvent ignored)
					throws StudioApplicationException
			{
			}
		});
		// moduleDir keeps its empty initial value until loaded reaches this assignment.
		moduleDir = ServerStudioUtils.getStudioModulePath(this);
		if (disabled)
			debugMode = !debugMode;
		return true;
	}

	void openConfigure(ActionEvent ignored)
	{
		DebuggerExtension.exportSession((DebuggerModule.decode("")),
				null);
	}

	void openDebugger(ActionEvent ignored)
	{
		final StudioNode selectedNode = DebuggerExtension.selectObjectOfType(null,
				-1);
		// No selection means nothing is exported.
		if (selectedNode == null)
		{
			return;
		}
		DebuggerExtension.exportSession(
				(DebuggerModule.decode("")), selectedNode);
	}

	public static File getModuleRoot()
	{
		// The first call tries one folder name under MODULES_ROOT and falls back to a second name
		// when the first is not a directory. The fallback is not checked, and whichever is chosen
		// is cached for every later call.
		if (moduleRoot == null)
		{
			File folder = Folders.derive(Folders.MODULES_ROOT,
					(DebuggerModule.decode("")));
			if (!folder.isDirectory())
				folder = Folders.derive(Folders.MODULES_ROOT,
						(DebuggerModule.decode("")));
			moduleRoot = folder;
		}
		return moduleRoot;
	}

	// XOR-decodes an obfuscated string literal with a five-value key
	private static String decode(String string)
	{
		final char[] chars = string.toCharArray();
		final int length = chars.length;
		if (length == 0)
			return string; // an emptied literal stays empty
		int index = 0;
		do
		{
			int key;
			// Same five-step key cycle as the other decoders, with its own keys; for example,
			// index 4 uses key 96.
			switch (index % 5)
			{
				case 0:
					key = 98;
					break;
				case 1:
					key = 104;
					break;
				case 2:
					key = 100;
					break;
				case 3:
					key = 51;
					break;
				default:
					key = 96;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		while (index < length);
		return new String(chars);
	}
}
