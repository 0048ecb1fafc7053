/*
 * Relays a press of the certificate dialog's OK button, with its event, to the dialog's onOk; the
 * listener holds only its dialog.
 */
package ags.certificate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the certificate dialog's button to {@link CertificateDialog#onOk}.
 */
class OkListener implements ActionListener {

    private final CertificateDialog dialog;

    OkListener(CertificateDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onOk(e);
    }
}
