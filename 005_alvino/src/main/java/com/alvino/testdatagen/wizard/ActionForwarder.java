/*
 * Relays each Swing action event, unchanged, to the wizard action handler given at construction,
 * so that one handler can serve several components.
 */
package com.alvino.testdatagen.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder
    implements ActionListener
{
    ActionForwarder(WizardActionHandler wizardactionhandler)
    {
        handler = wizardactionhandler;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        handler.onAction(actionevent);
    }

    private final WizardActionHandler handler;
}
