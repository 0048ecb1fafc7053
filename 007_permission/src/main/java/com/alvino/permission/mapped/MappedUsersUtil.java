package com.alvino.permission.mapped;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;

/** Placeholder until the mapped-users job (P6) is written: the menu leaves its entry out. */
public class MappedUsersUtil {

	public static boolean isAvailable() {
		return false;
	}

	public static boolean isReady(DatabaseAccessor accessor) {
		return false;
	}
}
