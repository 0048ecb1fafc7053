/*
 * Single-method callback; TestDataWizard implements it with showNextPage, which checks the
 * selection.
 */
package com.alvino.testdatagen.wizard;

/** Goes to the next page of a wizard. */
interface WizardNavigator {
    void advance();
}
