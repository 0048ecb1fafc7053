/*
 * Plain holder whose package-visible field points at one GenericWizard.
 */
package com.alvino.sconsole5;

/** Owner of CancelWizardListener: the wizard it cancels. */
class WizardHost {

    GenericWizard wizard;
}
