/*
 * Relays each action event unchanged to onSourceChanged on the source page fixed at construction;
 * FileOptionListener makes the same call, so both share one handler.
 */
package com.alvino.deploymentmanager.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action to its page's onSourceChanged.
 */
class ServerOptionListener implements ActionListener
{
    private final ConnectionSourcePage page;

    ServerOptionListener(ConnectionSourcePage page)
    {
        this.page = page;
    }

    public void actionPerformed(ActionEvent e)
    {
        page.onSourceChanged(e);
    }
}
