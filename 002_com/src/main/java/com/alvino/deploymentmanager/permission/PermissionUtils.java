/*
 * Utility methods for the permission windows, built on the studio's database accessor and Swing.
 * Privilege lists are expanded into one table row per privilege and detail, sorted by a chosen
 * column and shown in tables whose columns are sized from their content. Other methods query the
 * database for synonyms, columns and fragments, resolving a synonym (type 12) to the table it
 * refers to first. All SQL and label text comes from decodeXorText or decodeSortText. Wait-cursor
 * state is kept in static fields, so each start call must be followed by a matching stop call.
 */
package com.alvino.deploymentmanager.permission;

import com.alvino.deploymentmanager.DatabaseObjectImpl;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.ServerStudioUtils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.font.FontRenderContext;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

public class PermissionUtils {

	/**
	 * expands the privileges (new lines of the same type for combined
	 * privileges and for multiple details); the given vector is refilled
	 * 
	 * this decompress a little more for the table based permission windows
	 * 
	 * @param v
	 *            the vector
	 * @return the given vector with the expanded privileges
	 */
	public static Vector decompressPrivStatements(Vector v) {
		// Two passes: the first splits combined privileges into separate lines, the second splits
		// multi-detail lines; newlines holds the first pass's output so v can be refilled in
		// place.
		Vector newlines = new Vector(2 * v.size());
		for (int k = 0; k < v.size(); k++) {
			Privilege line = (Privilege) v.elementAt(k);

			// A type -10 line whose privilege text matches one decoded value becomes seven copies,
			// each given its own privilege text; any other -10 line passes through unchanged.
			if (line.type == -10) {
				if (line.privilege.equalsIgnoreCase(decodeXorText(""))) {
					Privilege line1;
					Privilege line2;
					Privilege line3;
					Privilege line4;
					Privilege line5;
					Privilege line6;
					Privilege line7;
					line1 = line.getCopy();
					line1.privilege = decodeXorText("");
					newlines.addElement(line1);
					line2 = line.getCopy();
					line2.privilege = decodeXorText("");
					newlines.addElement(line2);
					line3 = line.getCopy();
					line3.privilege = decodeXorText("");
					newlines.addElement(line3);
					line4 = line.getCopy();
					line4.privilege = decodeXorText("");
					newlines.addElement(line4);
					line5 = line.getCopy();
					line5.privilege = decodeXorText("");
					newlines.addElement(line5);
					line6 = line.getCopy();
					line6.privilege = decodeXorText("");
					newlines.addElement(line6);
					line7 = line.getCopy();
					line7.privilege = decodeXorText("");
					newlines.addElement(line7);
				} else
					newlines.add(line);
			} else if (line.type == -12) {
				// A matching type -12 line becomes three copies. If such a line carries two
				// details and each copy keeps them, the second pass turns each copy into two
				// lines, six in all.
				if (line.privilege.equalsIgnoreCase(decodeXorText(""))) {
					Privilege line1;
					Privilege line2;
					Privilege line3;
					line1 = line.getCopy();
					line1.privilege = decodeXorText("");
					newlines.addElement(line1);
					line2 = line.getCopy();
					line2.privilege = decodeXorText("");
					newlines.addElement(line2);
					line3 = line.getCopy();
					line3.privilege = decodeXorText("");
					newlines.addElement(line3);
				} else {
					newlines.add(line);
				}
			} else {
				newlines.add(line);
			}
		}

		// v can be cleared only now, since newlines holds every element; the caller's vector is
		// refilled rather than replaced.
		v.clear();

		// one line per detail for the -11 and -12 privileges
		for (int k = 0; k < newlines.size(); k++) {
			Privilege line = (Privilege) newlines.elementAt(k);
			if (line.type != -11 && line.type != -12) {
				v.add(line);
			} else if (line.details.size() > 1) {
				for (int i = 0; i < line.details.size(); i++) {
					Privilege p = line.getCopy();
					p.details.clear();
					p.details.add(line.details.elementAt(i));
					v.add(p);
				}
			} else {
				v.add(line);
			}
		}
		return v;
	}

	/**
	 * returns synonyms for database
	 */
	public static DatabaseObject[] getSynonyms(DatabaseAccessor acc)
			throws SQLException {
		
		// Each row gives owner, synonym name and id in columns 1 to 3; column 4 is read but not
		// used. Owner and name are trimmed, and every result is built as type 12.
		String sql = decodeXorText("");
		ResultSet rs = acc.executeResults(sql);
		Vector vec = new Vector(100);
		try {
			while (rs.next()) {
				String ownername = rs.getString(1).trim();
				String syname = rs.getString(2).trim();
				int acid = rs.getInt(3);
				rs.getInt(4);
				DatabaseObjectImpl dbo = new DatabaseObjectImpl(
						12, acid, syname, ownername,
						acc);
				vec.add(dbo);
			}
		} finally {
			// The result set is closed in finally so it is released even when reading a row
			// throws.
			rs.close();
		}
		return (DatabaseObject[]) vec.toArray(new DatabaseObject[0]);
	}

	public static void putInVector(Vector v, Object[] toAdd) {
		// A null array adds nothing; elements are appended in array order after those already in
		// v.
		if (toAdd == null)
			return;

		for (int k = 0; k < toAdd.length; k++) {
			v.add(toAdd[k]);
		}
	}

	/**
	 * Orders table rows by one column of a Privilege: 0 object name, 1 privilege, 2 grantor, 4
	 * formatted details, -11 type label plus id, and any other value (3 included) grantee.
	 */
	static class TableModelDataSortComparator implements Comparator {
		boolean numericSort = false;
		boolean asc = true;
		int column = 0;

		public TableModelDataSortComparator(int column, boolean numericSort,
				boolean asc) {
			this.numericSort = numericSort;
			this.asc = asc;
			this.column = column;
		}

		public TableModelDataSortComparator(int column, boolean numericSort) {
			this.numericSort = numericSort;
			asc = true;
			this.column = column;
		}

		public int compare(Object o1, Object o2) {
			Privilege p1 = null;
			Privilege p2 = null;
			int result = 0;
			if (o1 == null)
				if (o2 == null)
					return 0;

			// When either value is not a Privilege, both are compared by their toString text,
			// still honoring the direction.
			if (!(o1 instanceof Privilege)
					|| (o1 instanceof Privilege && (!(o2 instanceof Privilege)))) {
				result = o1.toString().compareTo(o2.toString());
				if (!asc)
					result *= -1;

				return result;
			}

			p1 = (Privilege) o1;
			p2 = (Privilege) o2;
			Object tempo1;
			Object tempo2;
			if (column == 0) {
				tempo1 = p1.dbo.getName();
				tempo2 = p2.dbo.getName();
			} else if (column == 1) {
				tempo1 = p1.privilege;
				tempo2 = p2.privilege;
			} else if (column == 2) {
				tempo1 = p1.grantor;
				tempo2 = p2.grantor;
			} else if (column == 4) {
				tempo1 = p1.getFormattedDetails();
				tempo2 = p2.getFormattedDetails();
			} else if (column == -11) {
				tempo1 = getTypeLabel(p1) + p1.id;
				tempo2 = getTypeLabel(p2) + p2.id;
			} else {
				tempo1 = p1.grantee;
				tempo2 = p2.grantee;
			}

			// Numeric sort parses both values as doubles; if either fails to parse, it falls back
			// to text comparison, so "10" after "9" only holds when both parse.
			if (numericSort) {
				try {
					double dval1 = Double.parseDouble(tempo1.toString());
					double dval2 = Double.parseDouble(tempo2.toString());
					int comp = dval1 > dval2 ? 1 : dval1 == dval2 ? 0 : -1;
					result = comp > 0 ? comp : comp == 0 ? 0 : comp < 0 ? -1
							: comp;

				} catch (Exception e) {
					result = tempo1.toString().compareTo(
							tempo2.toString());
				}
			} else
				result = tempo1.toString().compareTo(
						tempo2.toString());

			// Descending order just negates the ascending result.
			if (!asc)
				result *= -1;

			return result;
		}

		/**
		 * Picks a label from the privilege type and the object's type; types 5 and 6 are checked
		 * first, and a default label is returned when nothing matches.
		 */
		private String getTypeLabel(Privilege p1) {
			if (p1.dbo.getType() == 5
					|| p1.dbo.getType() == 6)
				if (-10 == p1.type) {
					return "";
				} else if (-11 == p1.type) {
					return "";
				} else if (-12 == p1.type) {
					return "";
				}

			if (-10 == p1.type) {
				if (p1.dbo.getType() == 2)
					return "";
				else if (p1.dbo.getType() == 1)
					return "";
				else if (p1.dbo.getType() == 12)
					return "";
				else if (p1.dbo.getType() == 4)
					return "";

			}

			if (-11 == p1.type) {
				if (p1.dbo.getType() == 1)
					return decodeSortText("");
				else if (p1.dbo.getType() == 12)
					return decodeSortText("");
				else if (p1.dbo.getType() == 4)
					return decodeSortText("");
			}
			if (-12 == p1.type) {
				if (p1.dbo.getType() == 1)
					return decodeSortText("");
				else if (p1.dbo.getType() == 12)
					return decodeSortText("");
			}
			if (-13 == p1.type) {
				return "";
			}

			return "";
		}

		/**
		 * Any two instances of this comparator are equal, whatever their column or direction.
		 */
		public boolean equals(Object o) {
			if (o instanceof TableModelDataSortComparator)
				return true;
			return false;
		}

	}

	/**
	 * Sort the table model data
	 * 
	 * @param data
	 *            the model data vector
	 * @param col
	 *            the column to sort by
	 * @param numericalSort
	 *            if sort is to be numerical
	 * @param positionUpdate
	 *            true for ascending order
	 * 
	 */
	public static void sortTableModelData(Vector data, int col,
			boolean numericalSort, boolean positionUpdate) {
		// Arrays.sort on an object array is stable, so rows with equal keys keep their previous
		// relative order.
		Object[] vec = data.toArray(new Object[0]);
		Arrays.sort(vec, new TableModelDataSortComparator(col, numericalSort,
				positionUpdate));
		// The same vector is refilled, so a table model holding it sees the new order.
		data.clear();
		for (int k = 0; k < vec.length; k++) {
			Object o = vec[k];
			data.add(o);
		}
	}

	/**
	 * @param table
	 *            the table whose columns are sized to their content
	 * 
	 */
	public static void resizeTableColumns(JTable table) {
		// Column count comes from the model while values are read through the table, with one
		// width slot per model column.
		final int colcount = table.getModel().getColumnCount();
		final int rowcount = table.getRowCount();
		final int defaultMax = 64;
		int maxes[] = new int[colcount];
		String currValue = null;
		// An empty table is left untouched, so earlier widths and the resize mode remain.
		if (rowcount == 0) {
			return;
		}
		// determine longest string in every column for max col length
		for (int k = 0; k < table.getRowCount(); k++) {
			for (int i = 0; i < colcount; i++) {
				String columnStr = table.getColumnName(i);
				Object val = table.getValueAt(k, i);
				if (val == null)
					val = "";
				// Cells are turned into the text they are likely to show: doubles through
				// toDString, database objects through getFullName plus a suffix, everything else
				// by toString.
				if (val instanceof Double) {
					val = toDString((Double) val);
				} else if (val instanceof DatabaseObject) {
					String fullName = getFullName((DatabaseObject) val);
					currValue = fullName + decodeXorText("");
					val = currValue;
				} else {
					val = val.toString();
				}

				// Text is clipped to 64 characters so one long value cannot widen a column without
				// bound; a longer header name still sets the width.
				if (val.toString().length() > defaultMax) {
					val = val.toString().substring(0, defaultMax);
				}
				if (columnStr.length() > val.toString().length())
					val = columnStr;

				int max = val.toString().length();
				maxes[i] = Math.max(max, maxes[i]);
			}
		}

		FontRenderContext frc = new FontRenderContext(table.getFont()
				.getTransform(), true, false);
		// Character width is the width of one measured character plus one pixel, so a column's
		// width is charW times its longest text. Example: 20 characters at 7 pixels gives 8 * 20 =
		// 160.
		int widht = (int) table.getFont()
				.getStringBounds("", 0, 1, frc).getWidth();
		final int charW = widht + 1;
		// Auto-resize is turned off so the table does not override the widths set below.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		for (int k = 0; k < colcount; k++) {
			int colWidth = charW * maxes[k];
			table.getColumnModel().getColumn(k).setPreferredWidth(colWidth);
			table.getColumnModel().getColumn(k).setWidth(colWidth);
		}

		JTableHeader th = table.getTableHeader();
		th.resizeAndRepaint();
		table.repaint();

	}

	public static String toDString(Double dval) {
		// Truncates toward zero to two decimals: 3.14159 becomes 314, then 3.14; -2.567 becomes
		// -2.56.
		String valstrn = String.valueOf(
				(int) ((double) dval.doubleValue() * 100) / 100.0d);
		// When either decoded marker appears after the first character, the text is cut off before
		// it.
		if (valstrn.indexOf(decodeXorText("")) > 0
				|| valstrn.indexOf(decodeXorText("")) > 0) {
			valstrn = valstrn.substring(0, valstrn.indexOf(("")));
		}
		return valstrn;
	}

	/**
	 * Saved by setStatusWait on start and restored on stop; a second start before a stop
	 * overwrites the saved cursor.
	 */
	static Cursor originCursor = null;
	static Component component = null;

	public static void setStatusWait(String msg, boolean start) {
		if (start) {
			// The explorer component is stored so the stop call restores the cursor on the same
			// component even if another explorer has become active.
			component = StudioApplication.getCurrentWorkspace()
					.getActiveExplorer().getComponent();
			originCursor = component.getCursor();

			component.setCursor(Cursor
					.getPredefinedCursor(Cursor.WAIT_CURSOR));
			StudioApplication.getCurrentWorkspace().getActiveExplorer()
					.getStatusUpdator().pushText(msg);
		} else if (originCursor != null) {
			if (component == null)
				return;
			component.setCursor(originCursor);
			StudioApplication.getCurrentWorkspace().getActiveExplorer()
					.getStatusUpdator().popStatus();
		}
	}

	/**
	 * Used only by setStatusLocalWait; the stop call must pass the same component given on start.
	 */
	static Cursor originCursor2 = null;

	public static void setStatusLocalWait(Component component, String msg,
			boolean start) {
		if (start) {
			originCursor2 = component.getCursor();
			component.setCursor(Cursor
					.getPredefinedCursor(Cursor.WAIT_CURSOR));
			StudioApplication.getCurrentWorkspace().pushStatusText(msg, true);
		} else if (originCursor2 != null) {
			component.setCursor(originCursor2);
			StudioApplication.getCurrentWorkspace().popStatusText();
		}
	}

	public static String getFullName(DatabaseObject dbo) {

		// The owner display setting is a session boolean keyed by the database name plus a suffix;
		// if reading it fails, the trace is printed and the flag stays false.
		boolean ownershowProp = false;
		try {
			ownershowProp = dbo.getAccessor().getSession().getBooleanProperty(
					dbo.getAccessor().getDatabase() + decodeXorText("")
			);
		} catch (Exception ex) {
			ex.printStackTrace();
			dbo.getAccessor().getSession();
		}
		String fullName = ServerStudioUtils.quotedNames(dbo);
		boolean isSynonymAccess = dbo
				.getBooleanProperty(decodeXorText(""))
				&& dbo.getType() == 12;
		// The owner is prefixed when the session setting or the object's synonym flag asks for it,
		// and only if an owner is known.
		if ((ownershowProp || isSynonymAccess) && dbo.getOwner() != null)
			fullName = "" //$NON-NLS-1$
					+ dbo.getOwner() + decodeXorText("")
					+ fullName;

		boolean isPubSyn = dbo
				.getAccessor()
				.getSession()
				.getBooleanProperty(
						decodeXorText(""));
		// For type 2 objects, when the session flag is set, a string property is appended between
		// two fixed texts; a missing property becomes empty.
		if (dbo.getType() == 2
				&& isPubSyn) {
			String nameSart = dbo
					.getStringProperty(decodeXorText(""));
			if (nameSart == null)
				nameSart = ""; //$NON-NLS-1$
			fullName = fullName
					+ ""  //$NON-NLS-1$
					+ nameSart
					+ ""; //$NON-NLS-1$
		}

		return fullName;
	}


	public static Vector retrieveColumns(DatabaseObject dbo)
			throws SQLException {
		DatabaseObject objorig = dbo;
		ResultSet rs = null;
		// A synonym is first resolved to its referenced table; any failure there is rethrown as an
		// SQLException carrying only its message.
		if (objorig.getType() == 12) {
			try {
				dbo = rertieveSynonymTable(objorig);
			} catch (Exception e) {
				throw new SQLException(e.getMessage());
			}
		}

		// The object id is placed directly into the query text; column names are returned in
		// result order, with null names as empty strings.
		String sql = decodeXorText("")
				+ dbo.getID()
				+ decodeXorText("");
		// run column query
		rs = dbo.getAccessor().executeResults(sql);
		Vector columnNames = new Vector(10);
		while (rs.next()) {
			String colName = rs.getString(1);
			if (colName == null)
				colName = ""; //$NON-NLS-1$
			columnNames.add(colName);
		}
		rs.close();
		return columnNames;
	}
	
	// retrieve fragment
	public static Vector retrieveFragment(DatabaseObject dbo)
			throws SQLException {
		DatabaseObject objorig = dbo;
		ResultSet rs = null;

		// Fragments are looked up the same way as columns: synonyms are resolved first and null
		// values become empty strings.
		if (objorig.getType() == 12) {
			try {
				dbo = rertieveSynonymTable(objorig);
			} catch (Exception e) {
				throw new SQLException(e.getMessage());
			}
		}

		// the query
		String sql = decodeXorText("")
				+ dbo.getID();
		// run fragment query
		rs = dbo.getAccessor().executeResults(sql);
		Vector fragments = new Vector(10);
		while (rs.next()) {
			String fragment = rs.getString(1);
			if (fragment == null)
				fragment = ""; //$NON-NLS-1$
			fragments.add(fragment);
		}
		rs.close();
		return fragments;
	}

	public static DatabaseObject rertieveSynonymTable(DatabaseObject dbo)
			throws Exception {

		int id = dbo.getID();
		int type = dbo.getType();
		// Only type 12 objects are accepted; others raise an IllegalArgumentException that
		// includes the object's specification.
		if (type != 12) {
			throw new IllegalArgumentException(
					decodeXorText("")
							+ dbo.getSpecification());
		}
		DatabaseAccessor acc = dbo.getAccessor();
		// Without an accessor no query can run, so null is returned instead of throwing.
		if (acc == null)
			return null;

		String db = acc.getDatabase();
		// The database name is used as the schema in both places it appears in the query.
		String schema = db;

		String sql = decodeXorText("")
				+ schema
				+ decodeXorText("")
				+ schema
				+ decodeXorText("")
				+ decodeXorText("")
				+ Integer.toString(id)
				+ decodeXorText("");

		int numResults = 0;
		String refowner = ""; //$NON-NLS-1$
		String refdatabase = ""; //$NON-NLS-1$
		String refname = ""; //$NON-NLS-1$
		String rempackname = ""; //$NON-NLS-1$
		String realid = ""; //$NON-NLS-1$
		String remotedb_ref = ""; //$NON-NLS-1$
		int global_name_check = 0;
		int realidint = 0;
		ResultSet s = acc.executeResults(sql);
		// If several rows come back, the values of the last row are kept.
		while (s.next()) {
			refowner = s.getString(1);
			if (refowner != null)
				refowner = refowner.trim();

			refdatabase = s.getString(2);
			if (refdatabase != null)
				refdatabase = refdatabase.trim();

			rempackname = s.getString(6);
			realidint = s.getInt(8);
			global_name_check = s.getInt(7);
			numResults++;
		}
		s.close();
		// No matching row and a positive value in column 7 are both reported as exceptions that
		// name the synonym.
		if (numResults == 0)
			throw new Exception(
					decodeXorText("") + dbo.getName()
							+ decodeXorText(""));
		if (global_name_check > 0) {
			throw new Exception(decodeXorText("") + dbo.getName()
				+ decodeXorText("")
			);
		}
		// The result is built as type 1 with the id from column 8, passing columns 1 and 2 in the
		// positions where getSynonyms passes name and owner. The synonym itself is stored as a
		// property of the result, and flag 12 is set.
		DatabaseObjectImpl ref = new DatabaseObjectImpl(1,
				realidint, refowner, refdatabase, acc);
		ref.setFlags(12);
		ref.putProperty(decodeXorText(""), dbo);
		return ref;
	}

	// decodes an obfuscated string literal
	private static String decodeXorText(String param) {
		// XORs each character with a five-character key used in a cycle, so index 7 uses keys[2];
		// running the result through again gives back the input.
		char text[] = param.toCharArray();
		char keys[] = {1, '8', 'u', 'd', 'g'};

		for (int i = 0, len = text.length, size = keys.length; i < len; i++) {
			text[i] ^= keys[i % size];
		}

		return new String(text);
	}

	// decodes an obfuscated string literal of the sort comparator
	private static String decodeSortText(String param) {
		// The same cyclic XOR as decodeXorText, with a different key.
		char text[] = param.toCharArray();
		char keys[] = {'7', 28, 'a', 25, 'Z'};

		for (int i = 0, len = text.length, size = keys.length; i < len; i++) {
			text[i] ^= keys[i % size];
		}

		return new String(text);
	}

}
