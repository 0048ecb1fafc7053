/*
 * Relays each action event unchanged to onProfileChanged on the source page fixed at construction;
 * the listener holds no other state and adds no logic of its own.
 */
package com.alvino.deploymentmanager.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action to its page's onProfileChanged.
 */
class ProfileSelectionListener implements ActionListener
{
    private final ConnectionSourcePage page;

    ProfileSelectionListener(ConnectionSourcePage page)
    {
        this.page = page;
    }

    public void actionPerformed(ActionEvent e)
    {
        page.onProfileChanged(e);
    }
}
