/*
 * Relays each action event unchanged to onEnableToggled on the options page fixed at construction,
 * so all handling stays in that page.
 */
package com.alvino.deploymentmanager.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action to its page's onEnableToggled.
 */
class EnableToggleListener implements ActionListener
{
    private final DeploymentOptionsPage page;

    EnableToggleListener(DeploymentOptionsPage page)
    {
        this.page = page;
    }

    public void actionPerformed(ActionEvent e)
    {
        page.onEnableToggled(e);
    }
}
