/*
 * Turns any action event into a showNextPage call on the wizard passed in, ignoring the event's
 * source and command.
 */
package com.alvino.testdatagen.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NextPageListener
    implements ActionListener
{
    NextPageListener(TestDataWizard testdatawizard)
    {
        wizard = testdatawizard;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        wizard.showNextPage();
    }

    private final TestDataWizard wizard;
}
