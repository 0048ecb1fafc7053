/*
 * Base class for the replicate wizard's pages. It supplies a bordered BorderLayout panel for
 * subclasses to fill, plus no-op or default answers for every WizardPage callback. A page
 * overrides only the steps it needs.
 */
package com.alvino.permission.guiwizard;

import com.alvino.ifxstudio.util.WizardPage;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

/** A page of the replicate wizard: a panel, and the wizard's buttons named. */
abstract class ReplicatePage implements WizardPage {

	/**
	 * Subclasses add their components to its regions. The 8-pixel gaps match the empty border set
	 * in the constructor.
	 */
	final JPanel panel = new JPanel(new BorderLayout(8, 8));

	ReplicatePage() {
		panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
	}

	public Component getComponent() {
		return panel;
	}

	public void validateData() throws Exception {
	}

	public void allowToGoBack() throws Exception {
	}

	public void performAction() throws Exception {
	}

	public void notifyBeforeDisplay() {
	}

	public boolean shouldBeVisible(JButton button) {
		return true;
	}

	public Object getPageProperty(String name) {
		return null;
	}

	public void setRelativePages(WizardPage[] pages) {
	}

	public ImageIcon getIcon() {
		return null;
	}

	public String[] getButtonNames() {
		return new String[] {"", "", ""};
	}
}
