/*
 * Relays the button's action to the options page's promptNewHost; the event is not passed on.
 */
package com.alvino.deploymentmanager.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action to its page's promptNewHost.
 */
class AddHostListener implements ActionListener
{
    private final DeploymentOptionsPage page;

    AddHostListener(DeploymentOptionsPage page)
    {
        this.page = page;
    }

    public void actionPerformed(ActionEvent e)
    {
        page.promptNewHost();
    }
}
