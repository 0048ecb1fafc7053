/*
 * Turns any action event into a showPreviousPage call on the wizard passed in, ignoring the
 * event's source and command.
 */
package com.alvino.testdatagen.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviousPageListener
    implements ActionListener
{
    PreviousPageListener(TestDataWizard testdatawizard)
    {
        wizard = testdatawizard;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        wizard.showPreviousPage();
    }

    private final TestDataWizard wizard;
}
