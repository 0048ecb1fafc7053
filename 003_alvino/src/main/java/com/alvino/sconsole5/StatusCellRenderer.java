/*
 * Table cell renderer that shows each cell through one shared StatusLabel, created inactive in the
 * constructor. Each call sets the label's text from the cell value and its background from a
 * UIManager color, using one key for selected cells and another for the rest. The same label is
 * returned every time, so a table must finish painting one cell before asking for the next.
 */
package com.alvino.sconsole5;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

class StatusCellRenderer implements TableCellRenderer {
    private final ActionHandler owner;
    /**
     * One instance reused for every cell, so no cell's text or color outlives the next call.
     */
    StatusLabel renderer;
    private static String[] strings;

    // Decodes the string table.
    static {
        // Two UIManager color keys, built by XORing each character with a key picked by its index
        // mod 5: index 0 for selected cells, index 1 for the rest.
        String[] strs = new String[2];
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char key;
            switch (i % 5) {
                case 0: key = '\n'; break;
                case 1: key = '`'; break;
                case 2: key = 'u'; break;
                case 3: key = '2'; break;
                default: key = '?'; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        strs[0] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char key;
            switch (i % 5) {
                case 0: key = '\n'; break;
                case 1: key = '`'; break;
                case 2: key = 'u'; break;
                case 3: key = '2'; break;
                default: key = '?'; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        strs[1] = new String(chars).intern();
        strings = strs;
    }

    StatusCellRenderer(ActionHandler handler) {
        owner = handler;
        renderer = new StatusLabel();
        renderer.setActive(false);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        // A null cell value is shown as an empty string, so toString is never called on null.
        if (value == null) value = "";
        StatusLabel statusLabel = renderer;
        String str = value.toString();
        Color color;
        if (!BuildFlags.flowFlag) {
            statusLabel.setText(str);

            statusLabel = renderer;
            if (isSelected)
                color = UIManager.getColor(strings[0]);
            else
                color = UIManager.getColor(strings[1]);
        }
        else {
            color = UIManager.getColor(str);
        }
        // The background is set on every call, so a color left by an earlier selected row cannot
        // carry over.
        statusLabel.setBackground(color);
        return renderer;
    }
}
