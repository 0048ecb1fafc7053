/*
 * Turns any action event, whatever its source or command, into a call to finish on the wizard it
 * was built with.
 */
package com.alvino.testdatagen.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FinishListener
    implements ActionListener
{
    FinishListener(TestDataWizard testdatawizard)
    {
        wizard = testdatawizard;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        wizard.finish();
    }

    private final TestDataWizard wizard;
}
