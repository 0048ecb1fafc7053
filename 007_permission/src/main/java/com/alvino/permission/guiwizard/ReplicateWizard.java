/*
 * Does the work behind the three-page wizard. start links the pages, grantees fills the source
 * list, and replicate, run when the target page commits, reads the source's catalog rows and
 * writes the target's. All database access goes through query and update, which bind values by
 * position and close each statement. copy and merge keep existing grants by combining privilege
 * letters.
 */
package com.alvino.permission.guiwizard;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.WizardPage;
import com.alvino.permission.nodes.PermissionAttributeNode;
import com.alvino.sconsole5.GenericWizard;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Replicates the permissions of one user or role to others: the database privilege, the table
 * and routine privileges and the roles of the source are given to each target (a role not to
 * itself), with the login user as grantor. Privileges a target holds already are kept (letters
 * are merged). The grants are the catalog rows, written with the values as parameters.
 */
public class ReplicateWizard {

	/**
	 * Its length sets how many part check boxes there are. Index i matches parts[i] in replicate:
	 * 0 sysusers, 1 systabauth, 2 sysprocauth, 3 sysroleauth.
	 */
	static final String[] PARTS = {"", "", "", ""};

	/** Opens the wizard with the node's user as the source. */
	public static void start(PermissionAttributeNode node) {
		SourcePage source = new SourcePage(node.getAccessor(), node.getName());
		TargetPage target = new TargetPage(source);
		// Each page reads the one before it: the result page reads the target page, and the target
		// page reads the source page. So the pages must be built in this order.
		GenericWizard wizard = new GenericWizard(new WizardPage[] {source, target, new ResultPage(target)},
				StudioApplication.getCurrentFrame());
		wizard.setTitle("");
		wizard.show();
	}

	/** The users and roles of the database and the grantees of its grants, with public. */
	static String[] grantees(DatabaseAccessor accessor) throws SQLException {
		List names = new ArrayList();
		// public is added first, so it always heads the list even though the query sorts the rest.
		// A catalog name equal to it is not added again.
		names.add("public");
		ResultSet rs = accessor.getConnection().createStatement().executeQuery("SELECT username FROM sysusers"
				+ " UNION SELECT grantee FROM systabauth UNION SELECT grantee FROM sysprocauth ORDER BY 1");
		while (rs.next()) {
			// Trimmed before the duplicate check, so a padded catalog value matches an earlier
			// name.
			String name = rs.getString(1).trim();
			if (!names.contains(name)) names.add(name);
		}
		rs.getStatement().close();
		return (String[]) names.toArray(new String[names.size()]);
	}

	/** Gives each target the parts (PARTS order) of the source's grants; the number of catalog rows written. */
	static int replicate(DatabaseAccessor accessor, String source, String[] targets, boolean[] parts) throws SQLException {
		int written = 0;
		String grantor = accessor.getUserName();
		for (int t = 0; t < targets.length; t++) {
			String target = targets[t];
			if (parts[0]) {
				String[] user = row(accessor, "SELECT usertype, priority FROM sysusers WHERE username = ?", new Object[] {source}, 2);
				// A source usertype found in "DRC" is copied only to a target that has no sysusers
				// row yet. An existing target row is never changed.
				if (user != null && "DRC".indexOf(user[0]) >= 0
						&& row(accessor, "SELECT usertype FROM sysusers WHERE username = ?", new Object[] {target}, 1) == null)
					written += update(accessor, "INSERT INTO sysusers (username, usertype, priority) VALUES (?, ?, ?)",
							new Object[] {target, user[0], user[1] == null ? null : Integer.valueOf(user[1])});
			}
			// Table grants and routine grants share copy. They differ only in the table, the id
			// column and the privilege column.
			if (parts[1]) written += copy(accessor, "systabauth", "tabid", "tabauth", source, target, grantor);
			if (parts[2]) written += copy(accessor, "sysprocauth", "procid", "procauth", source, target, grantor);
			if (parts[3]) {
				List roles = rows(accessor, "SELECT rolename, is_grantable FROM sysroleauth WHERE grantee = ?", source, 2);
				for (int i = 0; i < roles.size(); i++) {
					String[] role = (String[]) roles.get(i);
					// A role is never granted to itself. A grant the target already holds for that
					// role is kept as it is, including its is_grantable.
					if (!role[0].equals(target) && row(accessor, "SELECT is_grantable FROM sysroleauth WHERE rolename = ? AND grantee = ?",
							new Object[] {role[0], target}, 1) == null)
						written += update(accessor, "INSERT INTO sysroleauth (rolename, grantee, is_grantable) VALUES (?, ?, ?)",
								new Object[] {role[0], target, role[1]});
				}
			}
		}
		return written;
	}

	/** Copies the source's rows of an auth table to the target, merged into the target's row of the same grantor. */
	private static int copy(DatabaseAccessor accessor, String table, String id, String auth, String source, String target,
			String grantor) throws SQLException {
		int written = 0;
		// Every grant to the source is copied, whatever its grantor. Each copy is written with the
		// login user as grantor.
		List grants = rows(accessor, "SELECT " + id + ", " + auth + " FROM " + table + " WHERE grantee = ?", source, 2);
		for (int i = 0; i < grants.size(); i++) {
			String[] grant = (String[]) grants.get(i);
			// The target's row is found by grantor, grantee and the numeric object id parsed from
			// the source row.
			Object[] key = {grantor, target, Integer.valueOf(grant[0])};
			String[] old = row(accessor, "SELECT " + auth + " FROM " + table + " WHERE grantor = ? AND grantee = ? AND " + id + " = ?", key, 1);
			String value = merge(old == null ? null : old[0], grant[1]);
			// A missing row is inserted. An existing row is updated only when merging changed its
			// letters, so running the same copy again writes nothing.
			if (old == null)
				written += update(accessor, "INSERT INTO " + table + " (" + auth + ", grantor, grantee, " + id + ") VALUES (?, ?, ?, ?)",
						new Object[] {value, grantor, target, key[2]});
			else if (!value.equals(old[0]))
				written += update(accessor, "UPDATE " + table + " SET " + auth + " = ? WHERE grantor = ? AND grantee = ? AND " + id + " = ?",
						new Object[] {value, grantor, target, key[2]});
		}
		return written;
	}

	/** The privilege letters of both values: a '-' takes the other's letter, an upper-case letter (with grant option) wins. */
	static String merge(String old, String added) {
		if (old == null) return added;
		StringBuffer b = new StringBuffer();
		// The shorter value is padded with '-'. Example: old "s-u" with added "-I-" gives 's' (c
		// is not upper case), then 'I' (a is '-'), then 'u', so "sIu". A lower-case added letter
		// never replaces an upper-case old one.
		for (int i = 0; i < Math.max(old.length(), added.length()); i++) {
			char a = i < old.length() ? old.charAt(i) : '-';
			char c = i < added.length() ? added.charAt(i) : '-';
			b.append(a == '-' || Character.isUpperCase(c) ? c : a);
		}
		return b.toString();
	}

	private static String[] row(DatabaseAccessor accessor, String sql, Object[] values, int columns) throws SQLException {
		List found = query(accessor, sql, values, columns);
		// Only the first row is returned. null means no match, and callers read it as "not
		// present".
		return found.isEmpty() ? null : (String[]) found.get(0);
	}

	private static List rows(DatabaseAccessor accessor, String sql, String value, int columns) throws SQLException {
		return query(accessor, sql, new Object[] {value}, columns);
	}

	private static List query(DatabaseAccessor accessor, String sql, Object[] values, int columns) throws SQLException {
		PreparedStatement ps = accessor.getConnection().prepareStatement(sql);
		try {
			for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
			ResultSet rs = ps.executeQuery();
			List found = new ArrayList();
			while (rs.next()) {
				String[] row = new String[columns];
				// Each value is trimmed and null stays null. Array slots follow the select list by
				// position.
				for (int i = 0; i < columns; i++) row[i] = rs.getString(i + 1) == null ? null : rs.getString(i + 1).trim();
				found.add(row);
			}
			return found;
		} finally {
			// Closed in finally, so a failed bind or query does not leave the statement open.
			ps.close();
		}
	}

	private static int update(DatabaseAccessor accessor, String sql, Object[] values) throws SQLException {
		PreparedStatement ps = accessor.getConnection().prepareStatement(sql);
		try {
			for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
			// The count of affected rows is what replicate adds up as written.
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}
}
