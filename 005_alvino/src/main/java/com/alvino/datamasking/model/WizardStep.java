package com.alvino.datamasking.model;

import com.alvino.datamasking.wizard.WizardException;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;

import javax.swing.JComponent;

/**
 * An object that represents a step in a wizard panel.
 * <p>
 * A wizard step manages a <code>{@link JComponent}</code>.
 */
public abstract class WizardStep {

	/**
	 * Sets the wizard step value.
	 *
	 * @param obj
	 *            - An object that represents the wizard step data.
	 */
	public abstract void setValue(final Object obj);

	/**
	 * Gets the wizard step title.
	 *
	 * @return - Wizard step title.
	 */
	public abstract String getTitle();

	/**
	 * Gets the wizard step value.
	 *
	 * @return - An object that represents the wizard step data.
	 */
	public abstract Object getValue();

	/**
	 * Gets the wizard step panel.
	 *
	 * @return - A <code>JComponent</code>.
	 */
	public abstract JComponent getPanel();

	/**
	 * Gets the database accessor used by this step.
	 *
	 * @return - A <code>DatabaseAccessor</code>.
	 */
	public abstract DatabaseAccessor getAccessor();

	/**
	 * Sets the database accessor used by this step.
	 *
	 * @param accessor
	 *            - A <code>DatabaseAccessor</code>.
	 */
	public abstract void setAccessor(DatabaseAccessor accessor);

	public abstract void commit() throws WizardException;
}
