/*
 * Relays a press of the certificate dialog's browse button, with its event, to the dialog's
 * onBrowse, so the dialog keeps all browse handling.
 */
package ags.certificate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the certificate dialog's button to {@link CertificateDialog#onBrowse}.
 */
class BrowseListener implements ActionListener {

    private final CertificateDialog dialog;

    BrowseListener(CertificateDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onBrowse(e);
    }
}
