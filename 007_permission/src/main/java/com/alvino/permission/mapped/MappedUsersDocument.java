/*
 * A panel document showing a read-only table of the server's mapped users. load fills it from the
 * table that MappedUsersUtil.table names and reports the row count or the error in the status
 * label. The accessor from the last load is kept, so the menu's refresh entry reloads the same
 * server without dialogs, and the menu title names that server.
 */
package com.alvino.permission.mapped;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.workspace.PanelDocument;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.NarrowOptionPane;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** The mapped users of a server, one row each: name, OS user id, group id, home folder, authorization. */
public class MappedUsersDocument extends PanelDocument {

	static final String[] COLUMNS = {"", "", "", "", ""};

	/**
	 * No cell is ever editable; the table only shows query results.
	 */
	private final DefaultTableModel model = new DefaultTableModel(COLUMNS, 0) {
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	private final JLabel message = new JLabel(" ");
	private final JMenu menu = new JMenu("");
	private DatabaseAccessor accessor;

	public MappedUsersDocument() {
		setLayout(new BorderLayout());
		add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
		add(message, BorderLayout.SOUTH);
		menu.add(new AbstractAction("") {
			public void actionPerformed(ActionEvent e) {
				// Reloads with the accessor of the previous load. Errors show only in the status
				// label, never in a dialog.
				load(accessor, false);
			}
		});
	}

	/** The menu entry's icon: none of its own. */
	public static Icon getIcon() {
		return null;
	}

	/** Reads the mapped users of the accessor's server; with showErrors an error is also shown in a dialog. */
	public void load(DatabaseAccessor accessor, boolean showErrors) {
		// Stored before the query, so refresh and getMenuTitle use this server even when the load
		// fails.
		this.accessor = accessor;
		// Old rows are cleared first, so after an error the table is empty rather than stale.
		model.setRowCount(0);
		try {
			PreparedStatement ps = accessor.getConnection().prepareStatement(
					"SELECT username, uid, gid, homedir, userauth FROM " + MappedUsersUtil.table(accessor) + " ORDER BY username");
			try {
				ResultSet rs = ps.executeQuery();
				while (rs.next()) {
					Object[] row = new Object[COLUMNS.length];
					for (int i = 0; i < row.length; i++) {
						row[i] = rs.getObject(i + 1);
						// Text values are trimmed; numbers and nulls are kept as returned.
						if (row[i] instanceof String) row[i] = ((String) row[i]).trim();
					}
					model.addRow(row);
				}
				rs.close();
			} finally {
				ps.close();
			}
			message.setText("" + model.getRowCount());
		} catch (SQLException e) {
			message.setText(e.getMessage());
			if (showErrors) NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), e.getMessage());
		}
	}

	DefaultTableModel getModel() {
		return model;
	}

	public String getMenuTitle() {
		// Before any load there is no server, so only the menu text is used.
		return accessor == null ? menu.getText() : menu.getText() + " - " + accessor.getSession().getServerName();
	}

	public Icon getIcon(int state) {
		return getIcon();
	}

	public boolean hasTopLevelMenu() {
		return true;
	}

	public JMenu getTopLevelMenu() {
		return menu;
	}
}
