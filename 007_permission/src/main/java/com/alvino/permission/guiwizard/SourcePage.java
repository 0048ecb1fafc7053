/*
 * First wizard page. It fills an editable combo with the database's grantees, selects the starting
 * user, and offers one pre-checked box per ReplicateWizard.PARTS entry. The later pages read its
 * accessor, grantees, getSource and getParts.
 */
package com.alvino.permission.guiwizard;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;

import java.awt.GridLayout;
import java.sql.SQLException;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** First page: the user or role whose permissions are copied, and which of them. */
class SourcePage extends ReplicatePage {

	final DatabaseAccessor accessor;
	final JComboBox source = new JComboBox();
	final JCheckBox[] parts = new JCheckBox[ReplicateWizard.PARTS.length];
	String[] grantees = new String[0];

	SourcePage(DatabaseAccessor accessor, String user) {
		this.accessor = accessor;
		try {
			grantees = ReplicateWizard.grantees(accessor);
		} catch (SQLException e) {
			// A failed lookup leaves grantees empty and shows the message on the page. The wizard
			// still opens, and a name can be typed.
			panel.add(new JLabel(e.getMessage()), "South");
		}
		for (int i = 0; i < grantees.length; i++) source.addItem(grantees[i]);
		source.setEditable(true);
		// The combo is editable, so the user name shows even when it is not among the loaded
		// grantees.
		source.setSelectedItem(user);
		JPanel boxes = new JPanel(new GridLayout(0, 1));
		boxes.add(new JLabel(""));
		boxes.add(source);
		for (int i = 0; i < parts.length; i++) boxes.add(parts[i] = new JCheckBox(ReplicateWizard.PARTS[i], true));
		panel.add(boxes, "North");
	}

	String getSource() {
		// Read from the editor rather than the selection, so typed text that is not yet committed
		// still counts.
		Object item = source.getEditor().getItem();
		return item == null ? "" : item.toString().trim();
	}

	boolean[] getParts() {
		boolean[] chosen = new boolean[parts.length];
		for (int i = 0; i < parts.length; i++) chosen[i] = parts[i].isSelected();
		return chosen;
	}

	public String getHintText() {
		return "";
	}

	/**
	 * Next is refused unless a source name is given and at least one part is checked.
	 */
	public void validateData() throws Exception {
		if (getSource().length() == 0) throw new Exception("");
		boolean any = false;
		for (int i = 0; i < parts.length; i++) any |= parts[i].isSelected();
		if (!any) throw new Exception("");
	}
}
