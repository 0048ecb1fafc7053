/*
 * A plain record that links a menu item to its document, action code and action, all held in
 * package fields.
 */
package com.alvino.permission;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.workspace.StudioDocument;

import javax.swing.JMenuItem;

/** A menu item that PermissionDocumentExtension added to a document's menu. */
class MenuEntry {
	StudioDocument document;
	JMenuItem menuItem;
	int code;
	StudioAction action;
}
