/*
 * Relays each action event unchanged to onPickProfile on the source page fixed at construction, so
 * all handling and state stay in that page.
 */
package com.alvino.deploymentmanager.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action to its page's onPickProfile.
 */
class ProfilePickerListener implements ActionListener
{
    private final ConnectionSourcePage page;

    ProfilePickerListener(ConnectionSourcePage page)
    {
        this.page = page;
    }

    public void actionPerformed(ActionEvent e)
    {
        page.onPickProfile(e);
    }
}
