/*
 * Loads the grant rows of one node into entries, keeps each row's stored catalog value in auth,
 * and shows the rows in a table through EntryModel. loadObject must run first: it sets node and
 * accessor, which every later query uses. Menu and popup items lead to performAction or
 * toggleAction, and both reach change. change builds each selected row's new value, write stores
 * it as an insert, update or delete, and setAuth rebuilds the row's privileges and level from
 * whatever write returns. reload, sortBy and addRow change the list and then notify the model so
 * the table redraws.
 */
package com.alvino.permission;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.DatabaseObjectSelectorDialog;
import com.alvino.ifxstudio.api.workspace.ObjectSelectorOption;
import com.alvino.ifxstudio.api.workspace.PanelDocument;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.ServerStudioUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The permission editor: the grants on an object (table, view, synonym, routine), or those of a
 * user or a role on the objects of its database. One row (a PermissionEntry) per catalog row of
 * systabauth or sysprocauth: the object, its access level, the grantor, the grantee and the
 * privileges. The Grant and Revoke menus grant or revoke one privilege on the selected rows, Grant
 * all and Revoke all every privilege; "Add" makes a row for another grantee (or object) that is
 * stored with its first privilege. The changes are written to the catalog with the values as
 * parameters. A click on a column header sorts the rows.
 */
public class PermissionEditor extends PanelDocument {

	/** The document code under which the studio opens this editor. */
	public static final int EDITOR_CODE = 1450;

	/** The privileges of a tabauth value, by the position of their letter. */
	static final String[] TABLE_PRIVILEGES = {"select", "update", null, "insert", "delete", "index", "alter", "references"};
	/**
	 * Letters that change writes, one per position of a tabauth value. Position 2 is never set or
	 * cleared, and write treats its '*' like '-'.
	 */
	static final String TABLE_LETTERS = "su*idxar";
	static final String EXECUTE = "execute";
	static final String[] COLUMNS = {"", "", "", "", ""};
	/**
	 * Indexed by the level, 0 to 3, that setAuth works out.
	 */
	static final String[] LEVELS = {"", "", "", ""};

	Object extensionContext = this;

	private DatabaseObject node;
	private DatabaseAccessor accessor;
	/**
	 * The rows in display order. Selected table rows index this list directly, since the table has
	 * no row sorter.
	 */
	private final Vector entries = new Vector();
	/**
	 * Each entry's stored catalog value, or null while nothing is stored. change reads it to
	 * choose between insert and update. The map is keyed by entry identity.
	 */
	private final Map auth = new IdentityHashMap();
	private final EntryModel model = new EntryModel();
	private final JTable table = new JTable(model);
	private final JLabel message = new JLabel(" ");
	private final JMenu menu = new JMenu("");
	private final JPopupMenu popup = new JPopupMenu();
	/**
	 * The column of the last header click, or -1 until one happens; reload re-applies it in the
	 * direction held in ascending.
	 */
	private int sortColumn = -1;
	private boolean ascending = true;

	static final StudioAction grantAllAction = new StudioAction(ActionPool.newCode(), "", "", ActionPool.ACTION_GROUP_NONE, null, null);
	static final StudioAction revokeAllAction = new StudioAction(ActionPool.newCode(), "", "", ActionPool.ACTION_GROUP_NONE, null, null);
	static final StudioAction addAction = new StudioAction(ActionPool.newCode(), "", "", ActionPool.ACTION_GROUP_NONE, null, null);
	static final StudioAction refreshAction = new StudioAction(ActionPool.newCode(), "", "", ActionPool.ACTION_GROUP_NONE, null, null);
	/**
	 * One action per position of a tabauth value; the array index is the privilege number that
	 * change receives.
	 */
	static final StudioAction[] privilegeActions = new StudioAction[8];

	static {
		for (int i = 0; i < 8; i++) {
			privilegeActions[i] = new StudioAction(ActionPool.newCode(), "", "", ActionPool.ACTION_GROUP_NONE, null, null);
		}
	}

	public PermissionEditor() {
		setLayout(new BorderLayout());
		table.setDefaultRenderer(Object.class, new PermissionCellRenderer(this));
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				sortBy(table.columnAtPoint(e.getPoint()));
			}
		});
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(message, BorderLayout.SOUTH);
		JMenu grant = new JMenu("");
		JMenu revoke = new JMenu("");
		JMenu popupGrant = new JMenu("");
		JMenu popupRevoke = new JMenu("");
		// Privilege numbers in menu order: the seven table privileges first, then 2, which only
		// routine rows accept.
		int[] order = {0, 1, 3, 4, 5, 6, 7, 2};
		for (int k = 0; k < order.length; k++) {
			int i = order[k];
			// Each action gets four separate items, since a Swing component can have only one
			// parent menu.
			grant.add(item(privilegeActions[i], new PermissionActionListener(this, true)));
			revoke.add(item(privilegeActions[i], new PermissionActionListener(this, false)));
			popupGrant.add(item(privilegeActions[i], new PermissionActionListener(this, true)));
			popupRevoke.add(item(privilegeActions[i], new PermissionActionListener(this, false)));
		}
		menu.add(grant);
		menu.add(revoke);
		menu.add(item(grantAllAction, new PermissionToggleListener(this, true)));
		menu.add(item(revokeAllAction, new PermissionToggleListener(this, false)));
		menu.addSeparator();
		// Add and Refresh share this listener type; performAction recognises their codes before it
		// considers any privilege.
		menu.add(item(addAction, new PermissionActionListener(this, true)));
		menu.add(item(refreshAction, new PermissionActionListener(this, true)));
		popup.add(popupGrant);
		popup.add(popupRevoke);
		popup.add(item(grantAllAction, new PermissionToggleListener(this, true)));
		popup.add(item(revokeAllAction, new PermissionToggleListener(this, false)));
		table.setComponentPopupMenu(popup);
	}

	private static JMenuItem item(StudioAction action, ActionListener listener) {
		JMenuItem item = action.toMenuItem();
		item.addActionListener(listener);
		return item;
	}

	/** Reads the grants of the node: an object, a user (type 5) or a role (type 6). */
	public void loadObject(StudioNode node, int code) throws Exception {
		// The cast requires a DatabaseObject. node and accessor are set before reload because
		// every query uses them.
		this.node = (DatabaseObject) node;
		this.accessor = this.node.getAccessor();
		reload();
	}

	boolean isGranteeMode() {
		return node.getType() == 5 || node.getType() == 6;
	}

	static boolean isRoutine(DatabaseObject object) {
		return object.getType() == 2 || object.getType() == 3;
	}

	/** Reads the rows again; an error is shown below the table. */
	void reload() {
		entries.clear();
		auth.clear();
		try {
			if (isGranteeMode()) {
				// A user or role gets rows from both catalogs, tables first. The joins add name,
				// owner and kind so that read can synthesize each object.
				read("SELECT a.grantor, a.grantee, a.tabauth, t.tabid, t.tabname, t.owner, t.tabtype"
						+ " FROM systabauth a, systables t WHERE a.tabid = t.tabid AND a.grantee = ? ORDER BY t.tabname",
						node.getName(), null);
				read("SELECT a.grantor, a.grantee, a.procauth, p.procid, p.procname, p.owner, p.isproc"
						+ " FROM sysprocauth a, sysprocedures p WHERE a.procid = p.procid AND a.grantee = ? ORDER BY p.procname",
						node.getName(), null);
			} else if (isRoutine(node)) {
				// The node itself is passed, so read never reads columns 5 to 7, which this query
				// does not select.
				read("SELECT grantor, grantee, procauth, procid FROM sysprocauth WHERE procid = ? ORDER BY grantee",
						Integer.valueOf(node.getID()), node);
			} else {
				read("SELECT grantor, grantee, tabauth, tabid FROM systabauth WHERE tabid = ? ORDER BY grantee",
						Integer.valueOf(node.getID()), node);
			}
			showMessage(null);
		} catch (SQLException e) {
			showMessage(e.getMessage());
		}
		// A sort chosen earlier by a header click is re-applied in its direction, so a refresh
		// keeps the order.
		if (sortColumn >= 0) Collections.sort(entries, new PermissionComparator(sortColumn, false, ascending));
		model.fireTableDataChanged();
	}

	private void read(String sql, Object key, DatabaseObject object) throws SQLException {
		PreparedStatement ps = accessor.getConnection().prepareStatement(sql);
		try {
			ps.setObject(1, key);
			ResultSet rs = ps.executeQuery();
			// Columns by position: 1 grantor, 2 grantee, 3 privilege value, 4 object id; in
			// grantee mode also 5 name, 6 owner, 7 kind.
			while (rs.next()) {
				DatabaseObject target = object;
				if (target == null) target = synthesize(rs.getString(5).trim(), rs.getString(6).trim(), rs.getString(7).trim());
				PermissionEntry entry = newEntry(target, rs.getString(2).trim(), rs.getString(1).trim(), rs.getInt(4));
				setAuth(entry, rs.getString(3).trim());
				entries.add(entry);
			}
			rs.close();
		} finally {
			ps.close();
		}
	}

	/** The object of a catalog row: tabtype T table, V view, S/P synonym; isproc t procedure, f function. */
	private DatabaseObject synthesize(String name, String owner, String kind) {
		// Example: 'V' gives 4, 'S' or 'P' gives 12, 'f' gives 3, 't' gives 2, and anything else,
		// 'T' included, gives 1. The tests are case-sensitive.
		int type = kind.equals("V") ? 4 : kind.equals("S") || kind.equals("P") ? 12 : kind.equals("f") ? 3 : kind.equals("t") ? 2 : 1;
		return accessor.synthesizeObject(type, name, owner, accessor.getDatabase());
	}

	PermissionEntry newEntry(DatabaseObject object, String grantee, String grantor, int id) {
		PermissionEntry entry = new PermissionEntry();
		entry.node = object;
		entry.title = grantee;
		entry.description = grantor;
		entry.index = id;
		// Registered with no stored value, so the row's first grant inserts rather than updates.
		auth.put(entry, null);
		return entry;
	}

	/** Sets the privileges of the row from its catalog value, and its access level from them. */
	void setAuth(PermissionEntry entry, String value) {
		auth.put(entry, value);
		entry.parts.clear();
		if (isRoutine(entry.node)) {
			// 'e' in either case means execute; any other value, null included, leaves the row
			// with no privilege.
			if (value != null && value.equalsIgnoreCase("e")) entry.parts.add(EXECUTE);
		} else {
			// Any position that is not '-' grants the privilege named there, an upper-case letter
			// included. Position 2 and any characters past the eighth add nothing.
			for (int i = 0; value != null && i < value.length() && i < TABLE_PRIVILEGES.length; i++)
				if (TABLE_PRIVILEGES[i] != null && value.charAt(i) != '-') entry.parts.add(TABLE_PRIVILEGES[i]);
		}
		// Example: 'su-idxar' has all 7 table privileges, level 3; 's--i----' has insert, level 2;
		// 's-------' has only select, level 1. A routine with execute reaches level 3.
		int all = isRoutine(entry.node) ? 1 : 7;
		int level = entry.parts.size() == all ? 3
				: entry.parts.contains("insert") || entry.parts.contains("update") || entry.parts.contains("delete") ? 2
				: entry.parts.contains("select") ? 1 : 0;
		// Level 0 leaves access at ACCESS_NONE, and each level above it lowers access by one.
		entry.access = PermissionEntry.ACCESS_NONE - level;
		entry.caption = LEVELS[level];
	}

	/** Grants (or revokes) the privilege of the action on the selected rows; also Add and Refresh. */
	void performAction(StudioAction action, boolean enabled) {
		if (action.getCode() == addAction.getCode()) {
			addRow();
			return;
		}
		if (action.getCode() == refreshAction.getCode()) {
			reload();
			return;
		}
		for (int i = 0; i < privilegeActions.length; i++)
			if (privilegeActions[i].getCode() == action.getCode()) change(i, enabled);
	}

	/** Grants (or revokes) every privilege on the selected rows. */
	void toggleAction(StudioAction action, boolean enabled) {
		// The action is not consulted; -1 stands for every privilege.
		change(-1, enabled);
	}

	/** Sets (privilege -1: every privilege) on or off in the selected rows and writes them. */
	private void change(int privilege, boolean grant) {
		int[] rows = table.getSelectedRows();
		try {
			for (int r = 0; r < rows.length; r++) {
				PermissionEntry entry = (PermissionEntry) entries.get(rows[r]);
				String old = (String) auth.get(entry);
				String value;
				if (isRoutine(entry.node)) {
					// Routine rows accept only action 2 (execute) or all; a table privilege leaves
					// them unchanged.
					if (privilege != -1 && privilege != 2) continue;
					value = grant ? "e" : "";
				} else {
					// Action 2 has no table privilege, so table rows skip it.
					if (privilege == 2) continue;
					// Starts from the stored value, or eight dashes when there is none, padded to
					// eight so every position exists. Example: granting privilege 3 on 's-------'
					// gives 's--i----'; revoke all turns 'su-idxar' into '--------'.
					StringBuffer b = new StringBuffer(old == null ? "--------" : old);
					while (b.length() < TABLE_LETTERS.length()) b.append('-');
					// Position 2 is skipped, so a '*' stored there stays; write ignores it when
					// deciding whether anything is left.
					for (int i = 0; i < TABLE_LETTERS.length(); i++)
						if (i != 2 && (privilege == -1 || privilege == i))
							b.setCharAt(i, grant ? TABLE_LETTERS.charAt(i) : '-');
					value = b.toString();
				}
				// The row takes what write returns, so after a delete it holds null and no
				// privileges.
				setAuth(entry, write(entry, old, value));
			}
			showMessage(null);
		} catch (SQLException e) {
			// The loop stops at the first failure: earlier rows keep their written values, while
			// the failing row and the later ones keep their old values.
			showMessage(e.getMessage());
		}
		// Guarded so that an empty list never reports rows 0 to -1.
		if (entries.size() > 0) model.fireTableRowsUpdated(0, entries.size() - 1);
	}

	/** Stores the row's new value: insert, update, or delete when no privilege is left (then null is stored). */
	private String write(PermissionEntry entry, String old, String value) throws SQLException {
		boolean routine = isRoutine(entry.node);
		String table = routine ? "sysprocauth" : "systabauth";
		String column = routine ? "procauth" : "tabauth";
		String id = routine ? "procid" : "tabid";
		// A value counts as empty when nothing is left once dashes and '*' are blanked; '--*-----'
		// and an empty routine value are both empty.
		boolean empty = value.replace('-', ' ').replace('*', ' ').trim().length() == 0;
		String sql;
		// The row was never stored and there is nothing to grant, so no statement runs and the row
		// stays unstored.
		if (old == null && empty) return null;
		if (old == null) sql = "INSERT INTO " + table + " (" + column + ", grantor, grantee, " + id + ") VALUES (?, ?, ?, ?)";
		else if (empty) sql = "DELETE FROM " + table + " WHERE grantor = ? AND grantee = ? AND " + id + " = ?";
		else sql = "UPDATE " + table + " SET " + column + " = ? WHERE grantor = ? AND grantee = ? AND " + id + " = ?";
		PreparedStatement ps = accessor.getConnection().prepareStatement(sql);
		try {
			// Parameters go in statement order: the value (except for DELETE), then grantor,
			// grantee and object id. n lets one sequence serve all three forms.
			int n = 1;
			if (!empty) ps.setString(n++, value);
			ps.setString(n++, entry.description);
			ps.setString(n++, entry.title);
			ps.setInt(n, entry.index);
			ps.executeUpdate();
		} finally {
			ps.close();
		}
		return empty ? null : value;
	}

	/** A row for another grantee of the object, or another object of the user or role. */
	private void addRow() {
		PermissionEntry entry;
		if (isGranteeMode()) {
			// Types 1, 4, 12 and 2 are the numbers synthesize gives to tables, views, synonyms and
			// procedures.
			ObjectSelectorOption[] options = new ObjectSelectorOption[] {
					ServerStudioUtils.createObjectSelectorOption(1, accessor),
					ServerStudioUtils.createObjectSelectorOption(4, accessor),
					ServerStudioUtils.createObjectSelectorOption(12, accessor),
					ServerStudioUtils.createObjectSelectorOption(2, accessor)};
			StudioNode picked = DatabaseObjectSelectorDialog.invokeSelector(options);
			if (!(picked instanceof DatabaseObject)) return;
			DatabaseObject object = (DatabaseObject) picked;
			// The user or role is the grantee, and the connected user is the grantor.
			entry = newEntry(object, node.getName(), accessor.getUserName(), object.getID());
		} else {
			String grantee = JOptionPane.showInputDialog(StudioApplication.getCurrentFrame(), "",
					StudioApplication.getTitle(), JOptionPane.QUESTION_MESSAGE);
			// A cancelled dialog returns null, and blank names are refused as well.
			if (grantee == null || grantee.trim().length() == 0) return;
			entry = newEntry(node, grantee.trim(), accessor.getUserName(), node.getID());
		}
		// The new row has no privileges and level 0; it reaches the catalog only with its first
		// grant.
		setAuth(entry, null);
		entries.add(entry);
		model.fireTableDataChanged();
		// The row is appended unsorted and selected, so the next Grant applies to it.
		table.setRowSelectionInterval(entries.size() - 1, entries.size() - 1);
	}

	private void sortBy(int column) {
		if (column < 0) return;
		// A repeated click on the same column reverses the order; a new column starts ascending.
		ascending = column == sortColumn ? !ascending : true;
		sortColumn = column;
		Collections.sort(entries, new PermissionComparator(column, false, ascending));
		model.fireTableDataChanged();
	}

	void showMessage(String text) {
		// A single space keeps the label one line high when there is no message.
		message.setText(text == null || text.length() == 0 ? " " : text);
	}

	PermissionEntry[] getEntries() {
		return (PermissionEntry[]) entries.toArray(new PermissionEntry[entries.size()]);
	}

	JTable getTable() {
		return table;
	}

	public StudioNode getNode() {
		return node;
	}

	public boolean hasTopLevelMenu() {
		return true;
	}

	public JMenu getTopLevelMenu() {
		return menu;
	}

	public boolean hasPopupMenu() {
		return true;
	}

	public JPopupMenu getPopupMenu() {
		return popup;
	}

	/** The rows as the table shows them. */
	class EntryModel extends AbstractTableModel {

		public int getRowCount() {
			return entries.size();
		}

		public int getColumnCount() {
			return COLUMNS.length;
		}

		public String getColumnName(int column) {
			return COLUMNS[column];
		}

		public Object getValueAt(int row, int column) {
			PermissionEntry entry = (PermissionEntry) entries.get(row);
			switch (column) {
				case PermissionEntry.COLUMN_OBJECT_NAME:
					return entry.node;
				case PermissionEntry.COLUMN_CAPTION:
					return entry.caption;
				case PermissionEntry.COLUMN_DESCRIPTION:
					return entry.description;
				// The grantee, which newEntry stores in title, while description holds the
				// grantor.
				case 3:
					return entry.title;
				default:
					// The last column joins the privileges with ', ', for example 'select,
					// insert'.
					StringBuffer text = new StringBuffer();
					for (int i = 0; i < entry.parts.size(); i++)
						text.append(i == 0 ? "" : ", ").append(entry.parts.get(i));
					return text.toString();
			}
		}
	}
}
