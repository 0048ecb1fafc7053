/*
 * Final wizard page. Before display it shows the row count and chosen names that TargetPage stored
 * when it committed; its hint names the source.
 */
package com.alvino.permission.guiwizard;

import javax.swing.JLabel;

/** Last page: what was copied; Finish closes the wizard. */
class ResultPage extends ReplicatePage {

	final TargetPage target;
	final JLabel result = new JLabel();

	ResultPage(TargetPage target) {
		this.target = target;
		panel.add(result, "North");
	}

	public void notifyBeforeDisplay() {
		result.setText(target.written + "" + String.join(", ", target.chosen) + "");
	}

	public String getHintText() {
		return "" + target.source.getSource() + "";
	}

	public String[] getButtonNames() {
		return new String[] {"", "", ""};
	}
}
