/*
 * Second wizard page. It lists every grantee except the current source and takes extra
 * comma-separated names. On Next it runs the replication and keeps the names and row count for
 * ResultPage.
 */
package com.alvino.permission.guiwizard;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/** Second page: the users and roles that get the permissions; Next copies them. */
class TargetPage extends ReplicatePage {

	final SourcePage source;
	final JList targets = new JList();
	final JTextField others = new JTextField();
	String[] chosen = new String[0];
	int written;

	TargetPage(SourcePage source) {
		this.source = source;
		panel.add(new JScrollPane(targets), "Center");
		JPanel south = new JPanel(new java.awt.BorderLayout(4, 4));
		south.add(new JLabel(""), "West");
		south.add(others, "Center");
		panel.add(south, "South");
	}

	public void notifyBeforeDisplay() {
		List names = new ArrayList();
		for (int i = 0; i < source.grantees.length; i++)
			if (!source.grantees[i].equals(source.getSource())) names.add(source.grantees[i]);
		targets.setListData(names.toArray());
	}

	public String getHintText() {
		return "" + source.getSource() + "";
	}

	public void validateData() throws Exception {
		List names = new ArrayList(targets.getSelectedValuesList());
		String[] typed = others.getText().split(",");
		for (int i = 0; i < typed.length; i++)
			if (typed[i].trim().length() > 0 && !names.contains(typed[i].trim())) names.add(typed[i].trim());
		if (names.isEmpty()) throw new Exception("");
		// A typed name equal to the source is refused here, because only the list leaves the
		// source out.
		if (names.contains(source.getSource())) throw new Exception(source.getSource() + "");
		chosen = (String[]) names.toArray(new String[names.size()]);
	}

	public void performAction() throws Exception {
		// Runs once validateData has filled chosen. The count is kept for the result page.
		written = ReplicateWizard.replicate(source.accessor, source.getSource(), chosen, source.getParts());
	}
}
