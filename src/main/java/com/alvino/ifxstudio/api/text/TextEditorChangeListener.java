/*
 * Receives one TextEditorEvent for each change an editor reports.
 */
package com.alvino.ifxstudio.api.text;

/**
 * Told when the text or the caret of an editor changes.
 */
public interface TextEditorChangeListener {

    void editorChanged(TextEditorEvent event);
}
