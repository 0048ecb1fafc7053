package com.alvino.sconsole5;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.monitor_prc.MonitorGroup;

/** A monitor group's messages in the messages panel: listed, filtered by entry, a message's details. */
class MonitorPanelTest {

    @Test
    void messagesAreListedFilteredAndShown() throws Exception {
        MonitorPanel[] m = new MonitorPanel[1];
        SwingUtilities.invokeAndWait(() -> {
            StudioApplication.getApplication().createMainWindow();
            m[0] = new MonitorPanel(new MonitorGroup("g", "t"));
            m[0].dataModel.handleMessage("g", "7|disk|full|l|3|2|first");
            m[0].dataModel.handleMessage("g", "8|cpu|busy|l|4|1|other|5|6|7|8|9");
            m[0].dataModel.handleMessage("g", "no fields");     // was a NullPointerException; not listed
        });
        MonitorPanel p = m[0];
        assertEquals(2, p.table.getRowCount());
        assertEquals(3, p.filterBox.getItemCount());
        SwingUtilities.invokeAndWait(() -> p.filterBox.setSelectedIndex(2));
        assertEquals(1, p.table.getRowCount());
        SwingUtilities.invokeAndWait(() -> { p.table.clearSelection(); p.table.setRowSelectionInterval(0, 0); });
        assertEquals("other", p.messageArea.getText());
        assertEquals("cpu 8", p.keyField.getText());
        assertEquals("8", p.idField.getText());
        assertEquals("5 6 7 8 9", p.indexField.getText() + " " + p.countField.getText() + " " + p.maxField.getText()
                + " " + p.sizeField.getText() + " " + p.minField.getText()); // the message's statistics, were -1
    }

    /** A panel opened from settings and closed before its session opened is released without a data model. */
    @Test
    void releasesAPanelWhoseSessionNeverOpened() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            StudioApplication.getApplication().createMainWindow();
            new MonitorPanel(new java.util.HashMap(), null).release();   // was a NullPointerException
        });
    }
}
