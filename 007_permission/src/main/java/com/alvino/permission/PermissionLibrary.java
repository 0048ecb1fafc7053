/*
 * For method 0 only, invokeMethod builds a text report of a database's grants and opens it in the
 * current workspace as a ReportDocument. report collects rows from four catalog queries through
 * read, sorts them and formats them into fixed-width columns. privileges turns a catalog value
 * into names using the editor's own privilege table. Every row is a six-string array shared by
 * these steps: grantee, kind name, object, privileges, grantor and the kind's number.
 */
package com.alvino.permission;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;
import com.alvino.ifxstudio.api.workspace.PanelDocument;
import com.alvino.ifxstudio.api.workspace.StudioApplication;

import java.awt.BorderLayout;
import java.awt.Font;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** The module's library. Method 0 is the permissions report, which the module's report action asks for. */
class PermissionLibrary implements ExtensionLibrary {

	static final String[] KINDS = {"database", "role", "table", "view", "synonym", "procedure", "function"};

	/** The report action looks its library up by a hidden name, which is empty: the library answers to it. */
	public String getLibraryID() {
		return "";
	}

	/** Method 0: the permissions report of a database the user picks, opened as a document. */
	public Object invokeMethod(int methodId, Object[] args, Object caller) throws Exception {
		// Any other method, or no module instance, gives null and opens nothing.
		if (methodId != 0 || PermissionModule.instance == null) return null;
		DatabaseAccessor accessor = PermissionModule.instance.connect();
		// When connect gives no accessor, nothing is opened.
		if (accessor == null) return null;
		ReportDocument document = new ReportDocument(accessor, report(accessor));
		StudioApplication.getCurrentWorkspace().addDocument(document);
		return document;
	}

	/** Every grant of the database, one line each, by grantee: kind, object, privileges, grantor. */
	static String report(DatabaseAccessor accessor) throws SQLException {
		List rows = new ArrayList();
		// The last argument is each query's default kind: 0 for database users, 1 for roles, 2 for
		// tables and 5 for routines. read refines tables and routines by their type column.
		read(accessor, "SELECT username, '', usertype FROM sysusers WHERE usertype <> 'G'", rows, 0);
		read(accessor, "SELECT grantee, rolename, is_grantable FROM sysroleauth", rows, 1);
		read(accessor, "SELECT a.grantee, t.tabname, a.tabauth, a.grantor, t.tabtype FROM systabauth a, systables t"
				+ " WHERE a.tabid = t.tabid", rows, 2);
		read(accessor, "SELECT a.grantee, p.procname, a.procauth, a.grantor, p.isproc FROM sysprocauth a, sysprocedures p"
				+ " WHERE a.procid = p.procid", rows, 5);
		Collections.sort(rows, new Comparator() {
			public int compare(Object a, Object b) {
				String[] x = (String[]) a, y = (String[]) b;
				// Sorts by grantee, then by kind number, then by object name; for example, a
				// user's role row (1) comes before that user's table rows (2).
				int c = x[0].compareTo(y[0]);
				return c != 0 ? c : Integer.parseInt(x[5]) != Integer.parseInt(y[5])
						? Integer.parseInt(x[5]) - Integer.parseInt(y[5]) : x[2].compareTo(y[2]);
			}
		});
		StringBuffer text = new StringBuffer("" + accessor.getDatabase() + ""
				+ accessor.getSession().getServerName() + "\n\n");
		// Left-justified columns of 20, 10, 24 and 50 characters. A longer value is not cut, and
		// it pushes the rest of its line to the right.
		String format = "%-20s %-10s %-24s %-50s %s%n";
		text.append(String.format(format, "", "", "", "", ""));
		for (int i = 0; i < rows.size(); i++) {
			String[] row = (String[]) rows.get(i);
			text.append(String.format(format, row[0], row[1], row[2], row[3], row[4]));
		}
		return text.toString();
	}

	/** Adds the rows of the query as grantee, kind, object, privileges, grantor and the kind's number. */
	private static void read(DatabaseAccessor accessor, String sql, List rows, int kind) throws SQLException {
		Statement statement = accessor.getConnection().createStatement();
		try {
			ResultSet rs = statement.executeQuery(sql);
			while (rs.next()) {
				// A null value is treated as empty.
				String auth = rs.getString(3) == null ? "" : rs.getString(3).trim();
				String type = kind < 2 ? "" : rs.getString(5).trim();
				// 'V' gives view (3), 'S' or 'P' gives synonym (4) and 'f' gives function (6).
				// Anything else keeps the query's kind, so a 't' routine stays a procedure (5).
				int k = type.equals("V") ? 3 : type.equals("S") || type.equals("P") ? 4 : type.equals("f") ? 6 : kind;
				// For users, 'D' reads DBA, 'R' reads resource and any other value reads connect.
				// Roles show no privileges.
				String privileges = kind == 0 ? auth.equals("D") ? "DBA" : auth.equals("R") ? "resource" : "connect"
						: kind == 1 ? ""
						: privileges(auth, kind == 5);
				// Users get the database as their object; users and roles have no grantor.
				rows.add(new String[] {rs.getString(1).trim(), KINDS[k], kind == 0 ? accessor.getDatabase() : rs.getString(2).trim(),
						privileges, kind < 2 ? "" : rs.getString(4).trim(), Integer.toString(k)});
			}
		} finally {
			statement.close();
		}
	}

	/** The privileges of a tabauth or procauth value by name; the grant option (an upper-case letter) is not shown. */
	static String privileges(String auth, boolean routine) {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < auth.length(); i++) {
			char c = auth.charAt(i);
			// For a routine, every position that is not '-' names execute, so 'e' gives 'execute'.
			// For a table, the position picks the name, so 'su-i----' gives 'select, update,
			// insert'.
			String name = routine ? PermissionEditor.EXECUTE
					: i < PermissionEditor.TABLE_PRIVILEGES.length ? PermissionEditor.TABLE_PRIVILEGES[i] : null;
			if (c == '-' || name == null) continue;
			text.append(text.length() == 0 ? "" : ", ").append(name);
		}
		return text.toString();
	}

	/** The report as a document: its text, which can be selected and copied. */
	static class ReportDocument extends PanelDocument {

		final DatabaseAccessor accessor;
		final JTextArea text = new JTextArea();

		ReportDocument(DatabaseAccessor accessor, String report) {
			this.accessor = accessor;
			setLayout(new BorderLayout());
			// A monospaced font keeps the padded columns aligned.
			text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
			text.setEditable(false);
			text.setText(report);
			add(new JScrollPane(text), BorderLayout.CENTER);
		}

		public String getMenuTitle() {
			return "" + accessor.getDatabase();
		}
	}
}
