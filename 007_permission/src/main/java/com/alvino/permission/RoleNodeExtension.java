/*
 * Accepts only nodes that the inherited matchNode accepts and whose getType is 6. The cast runs
 * only after that check passes.
 */
package com.alvino.permission;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.StudioNode;

/** The permission node actions on role nodes (type 6). */
class RoleNodeExtension extends PermissionNodeExtension {

	public boolean matchNode(StudioNode node) {
		return super.matchNode(node) && ((DatabaseObject) node).getType() == 6;
	}
}
