/*
 * Finds the mapped-user table and tests whether it can be read.
 */
package com.alvino.permission.mapped;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.informix.InformixSession;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Mapped users: users the server knows without an operating-system account, each mapped to an
 * OS user id, group and home folder (the server's sysusermap table, in its sysuser database).
 */
public class MappedUsersUtil {

	/** The menu offers mapped users; whether a server has them is asked when the entry is used. */
	public static boolean isAvailable() {
		return true;
	}

	/** True when the server's mapped-user table can be read. */
	public static boolean isReady(DatabaseAccessor accessor) {
		if (accessor == null) return false;
		try {
			// Any SQL failure, such as a missing table or database, gives false instead of an
			// error.
			PreparedStatement ps = accessor.getConnection().prepareStatement("SELECT COUNT(*) FROM " + table(accessor));
			try {
				ps.executeQuery().close();
			} finally {
				ps.close();
			}
			return true;
		} catch (SQLException e) {
			return false;
		}
	}

	/** The table's name: in the sysuser database on Informix, in the current database on the stand-in. */
	static String table(DatabaseAccessor accessor) {
		// The table gets a database prefix only when the session is an InformixSession whose
		// isInformix is true. Any other session reads the plain table name from the current
		// database.
		boolean informix = accessor.getSession() instanceof InformixSession
				&& ((InformixSession) accessor.getSession()).isInformix();
		return (informix ? "sysuser:" : "") + "sysusermap";
	}
}
