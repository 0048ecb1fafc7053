/*
 * The editor contract used by the studio: text access, caret and selection by character offset,
 * conversion between offsets and column/line points, scrolling, and change notification through
 * TextEditorChangeListener.
 */
package com.alvino.ifxstudio.api.text;

import java.awt.Point;

import javax.swing.JComponent;

/**
 * A text (SQL) editor. Positions as points are x = column, y = line, both counted from 1.
 */
public interface TextEditor {

    JComponent getComponent();

    String getText();

    void setText(String text);

    void setEditable(boolean editable);

    int getCaretPosition();

    void setCaretPosition(int position);

    Point offsetToXY(int offset);

    int xyToOffset(Point point);

    void scrollTo(int line, int column);

    void select(int start, int end);

    void addChangeListener(TextEditorChangeListener listener);
}
