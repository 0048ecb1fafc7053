/*
 * Looks up the clicked component in the extension's entries map. A source with no entry is
 * ignored; otherwise the entry's code and document go to performAction.
 */
package com.alvino.permission;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Performs the action of a menu item that PermissionDocumentExtension added, on its document. */
class MenuActionListener implements ActionListener {
	private final PermissionDocumentExtension extension;

	MenuActionListener(PermissionDocumentExtension extension) {
		this.extension = extension;
	}

	public void actionPerformed(ActionEvent e) {
		MenuEntry entry = (MenuEntry) extension.entries.get(e.getSource());
		if (entry == null) return;
		extension.performAction(entry.code, entry.document);
	}
}
