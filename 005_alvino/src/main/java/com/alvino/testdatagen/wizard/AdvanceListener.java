/*
 * Adapts a Swing action event into a call to the navigator's advance method, ignoring the event's
 * source and command.
 */
package com.alvino.testdatagen.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AdvanceListener
    implements ActionListener
{
    AdvanceListener(WizardNavigator wizardnavigator)
    {
        navigator = wizardnavigator;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        navigator.advance();
    }

    private final WizardNavigator navigator;
}
