/*
 * Relays a press of the certificate dialog's request button, with its event, to the dialog's
 * onRequest; the listener holds only its dialog.
 */
package ags.certificate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the certificate dialog's button to {@link CertificateDialog#onRequest}.
 */
class RequestListener implements ActionListener {

    private final CertificateDialog dialog;

    RequestListener(CertificateDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onRequest(e);
    }
}
