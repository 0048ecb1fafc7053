/*
 * Opens a query document that holds two statements and no accessor, runs it, and answers the login
 * dialog that appears by picking profile s7. The result table then shows the select's rows, and
 * the message area reports each statement's count. A second run with a bad column must report the
 * error and leave the table empty. Components are found by type and position with StandIn.find, so
 * the order of the text areas matters.
 */
package com.alvino.ifxstudio.informix;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.alvino.ifxstudio.DefaultQueryManager;
import com.alvino.ifxstudio.api.db.StandIn;
import com.alvino.ifxstudio.api.workspace.DefaultStudioWorkspace;
import com.alvino.ifxstudio.util.LoginProfileComboBox;

/** The query window runs the SQL typed and shows rows, or the error of a bad statement; no accessor: a profile is picked. */
class QueryWindowTest {

    @Test
    void runQueriesAndErrors() throws Exception {
        StandIn.profile("s7", "informix");
        DefaultStudioWorkspace ws = new DefaultStudioWorkspace(new JFrame());
        // The null accessor is what makes the first run ask for a profile.
        DefaultQueryManager query = DefaultQueryManager.createDefaultQueryManager(ws, null,
                "select fname, city from customer order by customer_num;\n"
                        + "update orders set order_date = order_date where customer_num = 101", "query");
        assertSame(query, ws.getActiveDocument());
        JTextArea sql = StandIn.find(query, JTextArea.class).get(0);
        // The second text area holds the messages; the first holds the SQL.
        JTextArea messages = StandIn.find(query, JTextArea.class).get(1);
        JTable rows = StandIn.find(query, JTable.class).get(0);
        JButton run = StandIn.find(query, JButton.class).get(0);
        // Queued rather than waited for, since the run opens the profile dialog that this thread
        // must answer.
        SwingUtilities.invokeLater(run::doClick);
        JDialog d = StandIn.dialog();
        LoginProfileComboBox combo = StandIn.find(d, LoginProfileComboBox.class).get(0);
        SwingUtilities.invokeAndWait(() -> combo.setSelectedItem("s7"));
        StandIn.press(d, "OK");
        SwingUtilities.invokeAndWait(() -> {
            // Three rows come from the select; the update's two affected rows appear only as a
            // message.
            assertEquals(3, rows.getRowCount());
            // Uppercased so the check doesn't depend on the case of the column label.
            assertEquals("CITY", rows.getColumnName(1).toUpperCase());
            // Trimmed so that trailing blanks in a fixed-width value don't matter.
            assertEquals("Carole", rows.getValueAt(1, 0).toString().trim());
            assertEquals("3 row(s) retrieved.\n2 row(s) affected.\n", messages.getText());

            sql.setText("select nosuch from customer");
            // Run directly on the event thread and checked at once, which only works because no
            // profile dialog comes up a second time.
            run.doClick();
            assertTrue(messages.getText().contains("nosuch"), messages.getText());
            assertEquals(0, rows.getRowCount());             // each run starts with an empty result
        });
    }
}
