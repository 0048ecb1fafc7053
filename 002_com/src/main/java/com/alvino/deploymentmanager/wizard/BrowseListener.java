/*
 * Adapts a Swing action event to the source page: every event goes unchanged to onBrowse, and the
 * listener keeps no state of its own.
 */
package com.alvino.deploymentmanager.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action to its page's onBrowse.
 */
class BrowseListener implements ActionListener
{
    private final ConnectionSourcePage page;

    BrowseListener(ConnectionSourcePage page)
    {
        this.page = page;
    }

    public void actionPerformed(ActionEvent e)
    {
        page.onBrowse(e);
    }
}
