/*
 * handle creates a fresh editor, loads the node under the editor code, and adds the editor to the
 * current workspace only after loading succeeds. Any failure is shown in an error dialog, and
 * handle then returns null.
 */
package com.alvino.permission;

import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.NarrowOptionPane;

/** Opens the permission editor of an object, a user or a role. */
class NodeHandler {

	static PermissionEditor handle(StudioNode node) {
		PermissionEditor editor = new PermissionEditor();
		try {
			editor.loadObject(node, PermissionEditor.EDITOR_CODE);
		} catch (Exception e) {
			NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), String.valueOf(e));
			return null;
		}
		StudioApplication.getCurrentWorkspace().addDocument(editor);
		return editor;
	}
}
