/*
 * Feeds three pipe-separated messages for group g into a results document's session and checks how
 * they are grouped. Messages that agree in their leading fields share one list entry, and each
 * message becomes a record of that entry. Selecting the entry fills the name field and the record
 * table. Selecting the table's first row shows that record's text, key and type.
 */
package com.alvino.sconsole5;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.monitor_prc.MonitorGroup;

/** A monitor group's messages in the results document: entries listed, an entry's records and details. */
class ResultsDocumentTest {

    @Test
    void messagesBecomeEntriesAndRecords() throws Exception {
        ResultsDocument[] d = new ResultsDocument[1];
        SwingUtilities.invokeAndWait(() -> {
            StudioApplication.getApplication().createMainWindow();
            d[0] = new ResultsDocument(new MonitorGroup("g", "t"));
            // This message and the third one share "7|disk|full", so both become records of one
            // entry. That gives two entries in all.
            d[0].session.handleMessage("g", "7|disk|full|l|3|2|first");
            d[0].session.handleMessage("g", "8|cpu|busy|l|4|1|other");
            d[0].session.handleMessage("g", "7|disk|full|l|5|2|second");
        });
        ResultsDocument doc = d[0];
        assertEquals(2, doc.itemList.getModel().getSize());
        SwingUtilities.invokeAndWait(() -> doc.itemList.setSelectedIndex(0));
        assertEquals("disk", doc.nameField.getText());
        assertEquals(2, doc.resultTable.getRowCount());
        // Row 0 shows the third message ("second", key 5, type 2), so the newer record comes
        // first.
        SwingUtilities.invokeAndWait(() -> doc.resultTable.setRowSelectionInterval(0, 0));
        assertEquals("second", doc.detailText.getText());
        assertEquals("5", doc.keyField.getText());
        assertEquals("2", doc.typeField.getText());
    }
}
