/*
 * Passes the StudioAction behind an event, with the flag fixed at construction, to the editor's
 * toggleAction.
 */
package com.alvino.permission;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.action.StudioActionContainer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PermissionToggleListener implements ActionListener {
	boolean enabled;
	private final PermissionEditor editor;

	PermissionToggleListener(PermissionEditor editor, boolean state) {
		this.editor = editor;
		this.enabled = state;
	}

	public void actionPerformed(ActionEvent e) {
		StudioAction action = null;
		// Events whose source is not a StudioActionContainer fail the cast and are dropped without
		// calling the editor.
		try { action = ((StudioActionContainer)e.getSource()).getStudioAction(); } 
		catch (Exception ex) { return; } 
		this.editor.toggleAction(action, enabled);
	} 
}
