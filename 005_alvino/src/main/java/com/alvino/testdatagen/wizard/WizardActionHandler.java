/*
 * Callback for wizard buttons; TestDataWizard's version disposes the dialog.
 */
package com.alvino.testdatagen.wizard;

import java.awt.event.ActionEvent;

/** Handles the wizard's other buttons. */
interface WizardActionHandler {
    void onAction(ActionEvent event);
}
