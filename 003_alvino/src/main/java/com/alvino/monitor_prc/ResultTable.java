/*
 * Serves a Vector of row Vectors and a Vector of column names as a Swing table model. toXml and
 * fromXml convert it to and from a <table> node that holds <column> children and then <row>
 * children made of <value>s. The constructor keeps the given vectors as they are, so later changes
 * to them show through the model.
 */
package com.alvino.monitor_prc;

import com.cyvevel.xml.AxmlDocument;
import com.cyvevel.xml.AxmlNode;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Rows of text under named columns, as a monitoring service sends them.
 */
public class ResultTable extends AbstractTableModel {
	protected Vector rows;
	protected Vector columns;

	public ResultTable(Vector rows, Vector columns) {
		this.rows = rows;
		this.columns = columns;
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		return columns.size();
	}

	public String getColumnName(int column) {
		return (String) columns.elementAt(column);
	}

	public Object getValueAt(int row, int column) {
		Vector values = (Vector) rows.elementAt(row);
		// A row shorter than the column list reads as null in its missing cells.
		return column < values.size() ? values.elementAt(column) : null;
	}

	public AxmlNode toXml() {
		AxmlNode node = new AxmlDocument().createRoot("table");
		for (int c = 0; c < columns.size(); c++) {
			node.addNode("column").setText((String) columns.elementAt(c));
		}
		for (int r = 0; r < rows.size(); r++) {
			AxmlNode row = node.addNode("row");
			Vector values = (Vector) rows.elementAt(r);
			for (int c = 0; c < values.size(); c++) {
				// A null value is written as empty text, so after fromXml it comes back as an
				// empty string, not null.
				row.addNode("value").setText(values.elementAt(c) == null ? "" : values.elementAt(c).toString());
			}
		}
		return node;
	}

	public static ResultTable fromXml(AxmlNode node) {
		Vector rows = new Vector();
		Vector columns = new Vector();
		for (int i = 0; i < node.getChildCount(); i++) { // next() keeps to one tag
			AxmlNode n = node.getChild(i);
			// Every child that is not a <column> is treated as a row, and its children's texts
			// become the values in order.
			if (n.isTag("column")) {
				columns.add(n.getText());
			} else {
				Vector values = new Vector();
				for (AxmlNode v = n.getFirstChild(); v != null; v = v.next()) {
					values.add(v.getText());
				}
				rows.add(values);
			}
		}
		return new ResultTable(rows, columns);
	}
}
