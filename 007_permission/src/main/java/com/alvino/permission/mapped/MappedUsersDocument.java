package com.alvino.permission.mapped;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.workspace.PanelDocument;

import javax.swing.Icon;

/** Placeholder until the mapped-users job (P6) is written. */
public class MappedUsersDocument extends PanelDocument {

	public static Icon getIcon() {
		return null;
	}

	public void load(DatabaseAccessor accessor, boolean refresh) {
		throw new UnsupportedOperationException("mapped users are not written yet (job P6)");
	}
}
