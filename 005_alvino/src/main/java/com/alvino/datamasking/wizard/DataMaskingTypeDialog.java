/*
 * Reuses the masking wizard dialog unchanged, adding only a cancelled test and a second getter for
 * its in-place radio button.
 */
package com.alvino.datamasking.wizard;

/** Chooses between masking existing data (in place) and exporting masked data; modal. */
public class DataMaskingTypeDialog extends MaskingWizardDialog {

    public boolean isCancelled() {
        return !isConfirmed();
    }

    public javax.swing.JRadioButton getExistingOption() {
        return inPlaceOption;
    }
}
