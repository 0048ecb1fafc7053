/*
 * Relays each action event unchanged to onRadioChanged on the options page fixed at construction,
 * so all handling and state stay in that page.
 */
package com.alvino.deploymentmanager.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action to its page's onRadioChanged.
 */
class PrimaryRadioListener implements ActionListener
{
    private final DeploymentOptionsPage page;

    PrimaryRadioListener(DeploymentOptionsPage page)
    {
        this.page = page;
    }

    public void actionPerformed(ActionEvent e)
    {
        page.onRadioChanged(e);
    }
}
