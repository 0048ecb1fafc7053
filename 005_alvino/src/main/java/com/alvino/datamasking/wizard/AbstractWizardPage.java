/*
 * Base for wizard pages that share one settings object. setContext replaces the page's settings
 * with the ones stored in the page context, so pages given the same context edit the same
 * settings. getDefaults falls back to a new object when none has been set.
 */
package com.alvino.datamasking.wizard;

import com.alvino.datamasking.MaskingDataPageContext;
import com.alvino.datamasking.MaskingGeneratorDefaults;
import com.alvino.ifxstudio.util.WizardPage;

import javax.swing.JPanel;

/** A page of the masking and generator wizards: a panel that keeps the settings it edits. */
public abstract class AbstractWizardPage extends JPanel implements WizardPage {
    private MaskingGeneratorDefaults defaults;

    public MaskingGeneratorDefaults getDefaults() {
        if (defaults == null) {
            defaults = new MaskingGeneratorDefaults();
        }
        return defaults;
    }

    /** The settings of the context's DEFAULTS. */
    public void setContext(MaskingDataPageContext context) {
        // If the context holds no DEFAULTS entry the field becomes null, and the next getDefaults
        // makes a new object that no other page shares.
        this.defaults = (MaskingGeneratorDefaults) context.getProperty(MaskingDataPageContext.DEFAULTS);
    }
}
