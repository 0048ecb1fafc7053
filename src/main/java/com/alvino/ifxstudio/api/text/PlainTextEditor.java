/*
 * Wraps one JTextArea as a TextEditor. Text, caret and selection calls go straight to the area,
 * while a caret listener and a document listener turn every caret move and every insertion or
 * removal into a TextEditorEvent for the registered listeners. Points use a 1-based column as x
 * and a 1-based line as y. offsetToXY and xyToOffset convert between points and character offsets,
 * clamping points out of range, and scrollTo builds on xyToOffset.
 */
package com.alvino.ifxstudio.api.text;

import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

/**
 * The studio's text editor: a plain Swing text area in a fixed-width font.
 */
public class PlainTextEditor implements TextEditor {

    private final JTextArea area = new JTextArea();
    private final List<TextEditorChangeListener> listeners = new ArrayList<TextEditorChangeListener>();

    public PlainTextEditor() {
        // Keeps the area's default font size and only swaps the family for a fixed-width one, so
        // columns line up.
        area.setFont(new Font(Font.MONOSPACED, Font.PLAIN, area.getFont().getSize()));
        // Every caret move, including the one that follows typing, sends its own CARET_MOVED
        // event; an edit therefore reaches listeners as a TEXT_CHANGED event plus a separate
        // CARET_MOVED event, never as one event with both flags.
        area.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                fire(TextEditorEvent.CARET_MOVED);
            }
        });
        area.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                fire(TextEditorEvent.TEXT_CHANGED);
            }

            public void removeUpdate(DocumentEvent e) {
                fire(TextEditorEvent.TEXT_CHANGED);
            }

            // Attribute changes carry no text change, so they are not reported.
            public void changedUpdate(DocumentEvent e) {
            }
        });
    }

    private void fire(int flags) {
        TextEditorEvent event = new TextEditorEvent(flags);
        // Iterates over a copy, so a listener may add another listener during notification without
        // a ConcurrentModificationException.
        for (TextEditorChangeListener l : new ArrayList<TextEditorChangeListener>(listeners)) {
            l.editorChanged(event);
        }
    }

    public JComponent getComponent() {
        return area;
    }

    public String getText() {
        return area.getText();
    }

    public void setText(String text) {
        area.setText(text);
    }

    public void setEditable(boolean editable) {
        area.setEditable(editable);
    }

    public int getCaretPosition() {
        return area.getCaretPosition();
    }

    public void setCaretPosition(int position) {
        area.setCaretPosition(position);
    }

    public Point offsetToXY(int offset) {
        try {
            int line = area.getLineOfOffset(offset);
            return new Point(offset - area.getLineStartOffset(line) + 1, line + 1);
        } catch (BadLocationException e) {
            return new Point(1, 1);
        }
    }

    public int xyToOffset(Point point) {
        try {
            // Clamps y into the existing lines, so y of 0 or less means the first line and a y
            // past the end means the last.
            int line = Math.min(Math.max(point.y - 1, 0), area.getLineCount() - 1);
            int start = area.getLineStartOffset(line);
            // JTextArea's line end includes the newline on every line but the last, so 1 is taken
            // off there and end is the offset just before the newline; on the last line end is the
            // end of the text. With ab, newline, cd, the point (5, 1) gives start 0, end 2 and
            // offset min(4, 2) = 2.
            int end = area.getLineEndOffset(line) - (line < area.getLineCount() - 1 ? 1 : 0);
            return Math.min(start + Math.max(point.x - 1, 0), end);
        } catch (BadLocationException e) {
            return 0;
        }
    }

    public void scrollTo(int line, int column) {
        try {
            // The arguments swap into a point with column as x and line as y, and xyToOffset
            // clamps them; modelToView can return null before the area is laid out, and then
            // nothing scrolls.
            Rectangle r = area.modelToView(xyToOffset(new Point(column, line)));
            if (r != null) {
                area.scrollRectToVisible(r);
            }
        } catch (BadLocationException e) {
        }
    }

    public void select(int start, int end) {
        area.select(start, end);
    }

    public void addChangeListener(TextEditorChangeListener listener) {
        // There is no duplicate check: a listener added twice hears each event twice.
        listeners.add(listener);
    }
}
