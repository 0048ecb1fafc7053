/*
 * Adds one custom action to database objects of type 5 or 6 in the studio explorer. The action is
 * always supported and enabled under its code. Running it first records the node's database
 * accessor for the permission module in a shared application map. The permissions view opens only
 * if an action has been registered for the module; when none is, or on any other failure in that
 * setup, the call returns 1 without opening the view.
 */
package com.alvino.permission;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.NodeExtension;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.StudioApplication;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class PermissionNodeExtension implements NodeExtension {
	public static final int ACTION_CODE = 1455;

	/**
	 * Built once when the class loads, with Alt+C as its shortcut; the same single-element array
	 * is returned for every node.
	 */
	public static final StudioAction customAction = new StudioAction(ACTION_CODE, decode(""), decode(""), decode(""), IconLoader.getIcon(decode("")), KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.ALT_MASK));

	static final StudioAction[] customActions = new StudioAction[] {customAction};

	public PermissionNodeExtension() {
	}

	public Icon getIcon(StudioNode node, Icon baseIcon, int iconSize) {
		return null;
	}

	public boolean matchNode(StudioNode node) {
		if (node instanceof DatabaseObject) {
			switch (((DatabaseObject)node).getType()) {
				case 5:
				return true;
				case 6:
				return true;
				default:
				return false;
			}
		}
		return false;
	}

	/**
	 * No document class is offered for any action code.
	 */
	public Class getDocumentClass(int actionCode) {
		return null;
	}

	public StudioAction[] getCustomActions(StudioNode node) {
		return customActions;
	}

	public boolean isActionSupported(StudioNode node, int actionCode) {
		switch (actionCode) {
			case PermissionNodeExtension.ACTION_CODE :
			return true;
			default :
			return false;
		}
	}

	public boolean isActionEnabled(StudioNode node, int actionCode) {
		switch (actionCode) {
			case PermissionNodeExtension.ACTION_CODE :
			return true;
			default :
			return false;

		}
	}

	public int performCustomAction(StudioNode node, CustomActionEvent event) {
		        PermissionModule module = PermissionModule.instance;
		        Map current = (Map) StudioApplication.getProperty(decode(""));
		        try {
		            DatabaseAccessor da = null;
		            if (node instanceof DatabaseObject)
		            {
		                da = ((DatabaseObject)node).getAccessor();
		            }
		            // A node that is not a DatabaseObject stores null for the module, and a
		            // missing map throws here and ends the call with 1.
		            current.put(module, (DatabaseAccessor)da);

		            // throws if the module's action has not been registered
		            ((StudioAction)StudioApplication.getProperty(decode("")+module.toString())).getCode();
		        } catch (Exception e)
		        {
		            return 1;
		        }
		// Only ACTION_CODE opens the permissions for the node and returns 1; any other code
		// returns 0 after the accessor has already been stored.
		switch (event.getActionCode()) {
			case ACTION_CODE :
			PermissionNodeActions.showPermissions(node);
			return 1;
			default :
			return 0;
		}
	}

	// XOR-decodes an obfuscated string literal with a repeating five-value key.
	private static String decode(String s) {
		char chars[] = s.toCharArray();
		if (chars.length == 0) return s; // an emptied literal stays empty
		int i = 0;
		do {
			int key;
			switch (i % 5) {
				case 0:
					key = 27;
					break;
				case 1:
					key = 6;
					break;
				case 2:
					key = 41;
					break;
				case 3:
					key = 89;
					break;
				default:
					key = 67;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		return String.valueOf(chars);
	}
}
