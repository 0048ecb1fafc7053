package com.alvino.permission;

import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;

/** The module's library as other modules find it by id; no part calls a method of it, so it offers none. */
class PermissionLibrary implements ExtensionLibrary {

	public String getLibraryID() {
		return PermissionLibrary.class.getName();
	}

	public Object invokeMethod(int methodId, Object[] args, Object caller) throws Exception {
		return null;
	}
}
