/*
 * A read-only text area that wraps at word boundaries, so long messages break between words.
 */
package ags.certificate;

import javax.swing.JTextArea;

/**
 * The certificate dialog's message: a read-only text of several wrapped lines.
 */
class MessageLabel extends JTextArea {

    MessageLabel() {
        setEditable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
    }
}
