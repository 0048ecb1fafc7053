/*
 * On each timer tick, reads the progress page's finished flag and stops the page's refresh timer
 * once it is set; until then a tick does nothing.
 */
package ags.gui.netupdate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The progress page's timer: it stops once the page's work is finished.
 */
class RefreshTickListener implements ActionListener {

    private final ProgressPage page;

    RefreshTickListener(ProgressPage page) {
        this.page = page;
    }

    public void actionPerformed(ActionEvent e) {
        if (page.finished) {
            page.getRefreshTimer().stop();
        }
    }
}
