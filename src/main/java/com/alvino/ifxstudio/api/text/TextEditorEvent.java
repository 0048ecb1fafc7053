/*
 * flags is a public bit set; 1 and 2 are distinct bits, so test with flags & TEXT_CHANGED.
 * PlainTextEditor always sends one flag per event.
 */
package com.alvino.ifxstudio.api.text;

/**
 * A change of an editor: flags holds TEXT_CHANGED and/or CARET_MOVED.
 */
public class TextEditorEvent {

    public static final int TEXT_CHANGED = 1;
    public static final int CARET_MOVED = 2;

    public int flags;

    public TextEditorEvent(int flags) {
        this.flags = flags;
    }
}
