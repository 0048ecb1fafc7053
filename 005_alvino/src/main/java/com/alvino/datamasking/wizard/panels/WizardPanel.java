/*
 * Swing panel base whose subclasses must supply, through getComponent, the component the wizard
 * shows.
 */
package com.alvino.datamasking.wizard.panels;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** A panel of the masking wizard. */
public abstract class WizardPanel extends JPanel {
    public abstract JComponent getComponent();
}
