/*
 * Passes the show-permissions action for a node straight to NodeHandler.handle.
 */
package com.alvino.permission;

import com.alvino.ifxstudio.api.explorer.StudioNode;

/** The actions of the user and role nodes. */
class PermissionNodeActions {

	static void showPermissions(StudioNode node) {
		NodeHandler.handle(node);
	}
}
