/*
 * Relays each action event unchanged to onRadioReselected on the options page fixed at
 * construction; the listener holds no other state and adds no logic of its own.
 */
package com.alvino.deploymentmanager.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action to its page's onRadioReselected.
 */
class SecondaryRadioListener implements ActionListener
{
    private final DeploymentOptionsPage page;

    SecondaryRadioListener(DeploymentOptionsPage page)
    {
        this.page = page;
    }

    public void actionPerformed(ActionEvent e)
    {
        page.onRadioReselected(e);
    }
}
