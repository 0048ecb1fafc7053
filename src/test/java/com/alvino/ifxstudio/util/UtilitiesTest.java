/*
 * Exercises three unrelated utilities that share no state. TableSorter is wrapped around a
 * JTable's model, ServerStudioUtils compares version numbers, and a text editor made by
 * ConfigurationManager converts between offsets and points.
 */
package com.alvino.ifxstudio.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

import com.alvino.ifxstudio.api.config.ConfigurationManager;
import com.alvino.ifxstudio.api.text.TextEditor;

class UtilitiesTest {

    @Test
    void tableSorterSortsAndMapsRows() {
        DefaultTableModel model = new DefaultTableModel(new Object[][] { { "b", 2 }, { "c", 1 }, { "a", 3 } }, new Object[] { "n", "v" });
        JTable table = new JTable(model);
        // Sorting on column 0 puts row "a" first, which is model row 2. So view row 0 maps to
        // model row 2, and model row 2 maps back to view row 0.
        TableSorter sorter = TableSorter.wrapTable(table, 0);
        assertEquals("a", table.getValueAt(0, 0));
        assertEquals(2, sorter.modelIndex(0));
        assertEquals(0, sorter.viewIndex(2));
        // Two sortBy calls on the same column leave the values in descending order, so 3 comes
        // first, and the sorter reports -2 for that state.
        sorter.sortBy(1);
        sorter.sortBy(1);
        assertEquals(3, table.getValueAt(0, 1));
        assertEquals(-2, sorter.getSortingCode());
        // The added row holds the largest value, 9, and appears at the top without another sortBy
        // call, so the sorter re-sorts when the model changes.
        model.addRow(new Object[] { "d", 9 });
        assertEquals(9, table.getValueAt(0, 1));
    }

    @Test
    void versionsCompareByNumberParts() {
        // Versions compare part by part as numbers: 11.70 beats 11.50 despite the FC5 suffix, and
        // 9.40 is below 10.00 although it sorts higher as text. A null version is reported as not
        // equal or greater.
        assertTrue(ServerStudioUtils.versionEqualOrGreater("11.70.FC5", "11.50"));
        assertTrue(ServerStudioUtils.versionEqualOrGreater("12.10", "12.10"));
        assertFalse(ServerStudioUtils.versionEqualOrGreater("9.40", "10.00"));
        assertFalse(ServerStudioUtils.versionEqualOrGreater(null, "10"));
    }

    @Test
    void editorPointsAreColumnAndLineFromOne() {
        TextEditor editor = ConfigurationManager.createTextEditor("sql");
        editor.setText("select 1\nfrom t\n");
        assertEquals(new Point(3, 2), editor.offsetToXY(11));
        assertEquals(11, editor.xyToOffset(new Point(3, 2)));
        assertEquals(15, editor.xyToOffset(new Point(40, 2)));
    }
}
