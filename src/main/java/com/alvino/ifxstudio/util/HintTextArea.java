/*
 * A JTextArea set up once in its constructor to wrap at word boundaries, refuse edits and use the
 * look and feel's label font; setHintTextAreaFont just replaces that font.
 */
package com.alvino.ifxstudio.util;

import java.awt.Font;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A read-only, word-wrapped text area for hints, in the label font unless another is set.
 */
public class HintTextArea extends JTextArea {

    public HintTextArea() {
        setLineWrap(true);
        setWrapStyleWord(true);
        setEditable(false);
        setFont(UIManager.getFont("Label.font"));
    }

    public void setHintTextAreaFont(Font font) {
        setFont(font);
    }
}
