/*
 * Asks the settings page to open its file chooser when browse is pressed; the event is not passed
 * on, and the page does the rest.
 */
package ags.gui.netupdate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The settings page's browse button: picks the update file.
 */
class BrowseListener implements ActionListener {

    private final NetUpdateSettingsPage page;

    BrowseListener(NetUpdateSettingsPage page) {
        this.page = page;
    }

    public void actionPerformed(ActionEvent e) {
        page.browseForFile();
    }
}
