/*
 * Relays a press of the certificate dialog's cancel button, with its event, to the dialog's
 * onCancel; the listener holds nothing but its dialog.
 */
package ags.certificate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the certificate dialog's button to {@link CertificateDialog#onCancel}.
 */
class CancelListener implements ActionListener {

    private final CertificateDialog dialog;

    CancelListener(CertificateDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onCancel(e);
    }
}
