/*
 * A PermissionItemNode is drawn with its getName text and the icon from PermissionDialog.getIcon.
 * Any other value gets the default rendering unchanged.
 */
package com.alvino.permission;

import com.alvino.permission.nodes.PermissionItemNode;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/** Shows the roles of the PermissionDialog's combo with their name and the dialog's icon. */
class UserComboRenderer extends DefaultListCellRenderer {
	private final PermissionDialog dialog;

	UserComboRenderer(PermissionDialog dialog) {
		this.dialog = dialog;
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
		if (!(value instanceof PermissionItemNode))
			return super.getListCellRendererComponent(list, value, index, selected, focus);
		// The name is passed instead of the node, so the label text comes from getName rather than
		// toString. The default renderer returns a JLabel, which the cast relies on.
		JLabel label = (JLabel) super.getListCellRendererComponent(list, ((PermissionItemNode) value).getName(), index, selected, focus);
		label.setIcon(PermissionDialog.getIcon(dialog));
		return label;
	}
}
