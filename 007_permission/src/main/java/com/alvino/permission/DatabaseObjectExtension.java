/*
 * Plugs the permission editor into the studio's object handling. matchObject accepts types 1 to 6
 * and 12, the same numbers PermissionEditor uses for tables, routines, views, users, roles and
 * synonyms. getDocumentClass names the editor only for its own code and gives null for any other.
 */
package com.alvino.permission;

import com.alvino.ifxstudio.api.db.DatabaseObject;

/** Gives the permission editor as the document (code 1450) of objects with grants, users and roles; leaves their text as it is. */
class DatabaseObjectExtension implements com.alvino.ifxstudio.api.db.DatabaseObjectExtension {

	public boolean matchObject(DatabaseObject object) {
		switch (object.getType()) {
			case 1: case 2: case 3: case 4: case 5: case 6: case 12:
				return true;
			default:
				return false;
		}
	}

	public String getSyntax(DatabaseObject object, String text, int type, int templateId) {
		return text;
	}

	public Class getDocumentClass(int code) {
		return code == PermissionEditor.EDITOR_CODE ? PermissionEditor.class : null;
	}
}
