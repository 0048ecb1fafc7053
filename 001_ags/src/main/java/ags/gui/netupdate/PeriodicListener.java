/*
 * Asks the settings page to recompute which fields are enabled whenever this option is picked; the
 * page reads the current selection itself.
 */
package ags.gui.netupdate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A choice of the settings page: the page enables the fields of the chosen option.
 */
class PeriodicListener implements ActionListener {

    private final NetUpdateSettingsPage page;

    PeriodicListener(NetUpdateSettingsPage page) {
        this.page = page;
    }

    public void actionPerformed(ActionEvent e) {
        page.updateEnabledState();
    }
}
