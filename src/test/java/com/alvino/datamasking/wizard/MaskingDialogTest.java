/*
 * Drives the masking flow on the Swing event thread against the stores database of the mask
 * profile, with the test thread clicking through MaskingWizardDialog and then DataMaskingDialog.
 * The run helper chains the action's choice dialog, the masking dialog's Run and the closing
 * report, and returns the report's text. The other helper polls the open windows for whichever
 * dialog follows the one just shown. Every test works on the one accessor opened in start, so
 * changes one test makes stay for the next, such as masked customer values or cleared
 * orders.customer_num.
 */
package com.alvino.datamasking.wizard;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alvino.common.Folders;
import com.alvino.datamasking.MaskingValue;
import com.alvino.datamasking.wizard.panels.MaskingValuePanel;
import com.alvino.datamasking.model.DataMaskingInplaceOpener;
import com.alvino.datamasking.model.Masking;
import com.alvino.datamasking.model.MaskingActionProcessor;
import com.alvino.datamasking.model.MaskingActions;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.StandIn;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.LoginProfileComboBox;

/** Data masking through the masking dialog (DataMaskingDialog): in place, export's choice, a lookup column, a saved task. */
class MaskingDialogTest {

    /**
     * Opened once in start on the stores database; customers, count and the tests query and change
     * it directly.
     */
    static DatabaseAccessor accessor;

    @BeforeAll
    static void start() throws Exception {
        // The profile must be registered under the name mask before the connect call at the end of
        // start looks it up.
        StandIn.profile("mask", "informix");
        // invokeAndWait blocks until the main window exists and the module is loaded, so both are
        // in place before the connection is made.
        SwingUtilities.invokeAndWait(() -> {
            StudioApplication app = StudioApplication.getApplication();
            app.createMainWindow();
            app.loadModules(List.of(com.alvino.refanalyzer.Module.class.getName()));
        });
        accessor = ConnectionManager.connect("mask", null).createAccessor("stores");
    }

    /**
     * Returns each customer row as column 1|column 2|column 4, ordered by customer_num so lists
     * taken before and after a run line up index by index; a SQL NULL in column 4 becomes the text
     * null through string concatenation, which the first test compares on.
     */
    static List<String> customers() throws Exception {
        List<String> rows = new ArrayList<String>();
        ResultSet rs = accessor.getConnection().createStatement().executeQuery("SELECT * FROM customer ORDER BY customer_num");
        while (rs.next()) {
            rows.add(rs.getInt(1) + "|" + rs.getString(2) + "|" + rs.getString(4));
        }
        return rows;
    }

    /** The action's choice dialog, then the masking dialog's Run over the tables; the report's text. */
    static String run(int action, String... tables) throws Exception {
        StudioNode[] nodes = new StudioNode[tables.length];
        for (int i = 0; i < tables.length; i++) nodes[i] = accessor.findTable(tables[i], null, null);
        // Queued with invokeLater so the test thread stays free to find and operate the dialog the
        // action opens.
        SwingUtilities.invokeLater(() -> new MaskingActionProcessor().performMultiObjectAction(action, nodes));
        MaskingWizardDialog choice = (MaskingWizardDialog) StandIn.dialog();
        // The export option must start selected for ACTION_TWO and cleared for any other action.
        assertEquals(action == MaskingActions.ACTION_TWO, choice.getExportOption().isSelected());
        SwingUtilities.invokeLater(choice.okButton::doClick);
        DataMaskingDialog d = (DataMaskingDialog) other(choice);
        // The first table the caller names is expected first in the masking dialog's selection.
        assertEquals(tables[0], d.getSelectedObjects()[0].getName());
        SwingUtilities.invokeLater(d.getRunButton()::doClick);
        // Polls every 50 ms for at most 200 rounds, about 10 seconds, until the dialog stops
        // showing; isCompleted is asserted even if the wait ran out.
        for (int i = 0; i < 200 && d.isShowing(); i++) Thread.sleep(50);
        assertTrue(d.isCompleted());
        JDialog done = StandIn.dialog();
        // The report's text is read before its OK button is pressed.
        String report = StandIn.text(done);
        StandIn.press(done, "OK");
        return report;
    }

    @Test
    void theDialogMasksInPlaceKeepingKeysShapesAndNullsAndTheTaskOpensItAgain() throws Exception {
        List<String> before = customers();
        // The report holds one line per table with a count after the name, here customer: 3.
        assertTrue(run(MaskingActions.ACTION_ONE, "customer").contains("customer: 3"));
        List<String> after = customers();
        // Row by row: the key is unchanged, column 2 differs but keeps its length, and column 4 is
        // null after only where it was null before; for example a 5-letter name must come back as
        // a different 5-letter text.
        for (int i = 0; i < before.size(); i++) {
            String[] b = before.get(i).split("\\|"), a = after.get(i).split("\\|");
            assertEquals(b[0], a[0]);
            assertNotEquals(b[1], a[1]);
            assertEquals(b[1].length(), a[1].length());
            assertEquals(b[2].equals("null"), a[2].equals("null"));
        }
        // The task file stores.dmi in the studio's tasks folder is expected to exist after the run
        // above.
        File task = new File(Folders.get(Folders.STUDIO_DATA_TASKS), "stores.dmi");
        SwingUtilities.invokeLater(() -> new DataMaskingInplaceOpener().open(task));
        DataMaskingDialog d = (DataMaskingDialog) StandIn.dialog();
        assertEquals("customer", d.getSelectedObjects()[0].getName());
        // Pause is clicked synchronously, so isCompleted is read only after the click has been
        // handled; the reopened task has not run and reports not completed.
        SwingUtilities.invokeAndWait(d.getPauseButton()::doClick);
        assertFalse(d.isCompleted());
    }

    /** Saved settings that insert null values open the percentage field for editing. */
    @Test
    void savedNullInsertionOpensThePercentageField() throws Exception {
        // notifyBeforeDisplay comes after the defaults are set, so the page reads insertNullValues
        // as true when it prepares its fields.
        SwingUtilities.invokeAndWait(() -> {
            MaskingGeneratorPage page = new MaskingGeneratorPage();
            page.getDefaults().setInsertNullValues(true);
            page.notifyBeforeDisplay();
            assertTrue(page.getNullValuePercentage().getComponent().isEnabled());
        });
    }

    /** Tables listed before the ones they refer to are masked after them, in the order the dialog worked out. */
    @Test
    void tablesAreMaskedAfterTheTablesTheyReferTo() throws Exception {
        assertTrue(run(MaskingActions.ACTION_ONE, "orders", "customer").startsWith("customer: 3\norders: 3\n"));
    }

    /** Export masked data opens on export; without the engine's library (its name is hidden) the table's line reports the error, no file. */
    @Test
    void exportOpensOnExportAndNeedsTheEngine() throws Exception {
        String report = run(MaskingActions.ACTION_TWO, "orders");
        // The report must begin with the orders line yet carry no .unl file name; the report text
        // is the failure message.
        assertTrue(report.startsWith("orders: ") && !report.contains(".unl"), report);
    }

    @Test
    void aColumnTakesValuesLookedUpInAnotherTable() throws Exception {
        // Every orders.customer_num is cleared first, so any value left after the run must come
        // from the lookup.
        accessor.executeImmediate("UPDATE orders SET customer_num = NULL");
        StudioNode[] nodes = {accessor.findTable("orders", null, null)};
        SwingUtilities.invokeLater(() -> new MaskingActionProcessor().performMultiObjectAction(MaskingActions.ACTION_ONE, nodes));
        MaskingWizardDialog d = (MaskingWizardDialog) StandIn.dialog();
        SwingUtilities.invokeAndWait(() -> {
            d.lookupColumn.setText("customer_num");
            // The first LoginProfileComboBox takes the profile, then the second and third
            // JComboBox found in the panel take the database and, after the table is browsed, the
            // column.
            StandIn.find(d.valuePanel, LoginProfileComboBox.class).get(0).setSelectedItem("mask");
            StandIn.find(d.valuePanel, JComboBox.class).get(1).setSelectedItem("stores");
        });
        // plainButton picks the first button whose class is exactly JButton; its click opens the
        // browse dialog that other then finds.
        SwingUtilities.invokeLater(() -> plainButton(d.valuePanel).doClick());
        JDialog browse = other(d);
        SwingUtilities.invokeAndWait(() -> {
            JTable t = StandIn.find(browse, JTable.class).get(0);
            // Selects the row whose first cell is customer; if none matches, nothing is selected.
            for (int i = 0; i < t.getRowCount(); i++) if ("customer".equals(t.getValueAt(i, 0))) t.setRowSelectionInterval(i, i);
        });
        SwingUtilities.invokeLater(() -> plainButton(browse).doClick());
        SwingUtilities.invokeAndWait(() -> StandIn.find(d.valuePanel, JComboBox.class).get(2).setSelectedItem("customer_num"));
        SwingUtilities.invokeLater(d.okButton::doClick);
        DataMaskingDialog run = (DataMaskingDialog) other(d);
        SwingUtilities.invokeLater(run.getRunButton()::doClick);
        StandIn.press(other(run), "OK");
        // Passes only if every orders row now holds 101, 102 or 103, with none null.
        assertEquals(0, count("SELECT COUNT(*) FROM orders WHERE customer_num IS NULL OR customer_num NOT IN (101, 102, 103)"));
        // Clears the static lookup field on Masking that this run may have set.
        Masking.lookup = null;
    }

    /** A lookup value kept by its profile, database and table names is shown with its table and column, ready to build. */
    @Test
    void aLookupValueKeptByNamesIsShownReadyToBuild() throws Exception {
        // A value kept only by names, with no DBO set; populate must resolve them so buildValue
        // can return the table object and the column.
        MaskingValue kept = new MaskingValue("", -1);
        kept.setProperty(MaskingValue.PROFILE, accessor.getSession().getProfile());
        kept.setProperty(MaskingValue.DATABASE, "stores");
        kept.setProperty(MaskingValue.TABLE, "customer");
        kept.setProperty(MaskingValue.COLUMN, "customer_num");
        MaskingValue[] built = new MaskingValue[1];
        MaskingValuePanel[] shown = new MaskingValuePanel[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                shown[0] = new MaskingValuePanel();
                shown[0].populate(kept);
                built[0] = shown[0].buildValue();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals("customer", ((DatabaseObject) built[0].getProperty(MaskingValue.DBO)).getName());
        assertEquals("customer_num", built[0].getProperty(MaskingValue.COLUMN));
        // the profile chosen again with no database selected: the error is shown, the columns stay
        List<JComboBox> combos = StandIn.find(shown[0], JComboBox.class);
        RuntimeException[] failed = new RuntimeException[1];
        // Queued rather than waited on, because the reselection shows an error dialog that this
        // thread must press; a RuntimeException thrown on the event thread is caught into failed.
        SwingUtilities.invokeLater(() -> {
            try {
                combos.get(1).setSelectedIndex(0);
                // Index 0 of the database combo leaves no database selected; setting the profile
                // combo to its current item still fires the combo's action event in Swing, though
                // the selection does not change.
                combos.get(0).setSelectedItem(combos.get(0).getSelectedItem());
            } catch (RuntimeException e) {
                failed[0] = e;
            }
        });
        StandIn.press(StandIn.dialog(), "OK");
        // An empty invokeAndWait returns only after the event queue has run the tasks queued
        // before it, so failed is settled before it is read.
        SwingUtilities.invokeAndWait(() -> {});
        assertNull(failed[0]);
        assertEquals("customer_num", combos.get(2).getSelectedItem());
        // the same for a value kept by the names of a database that is gone
        kept.setProperty(MaskingValue.DATABASE, "gone");
        SwingUtilities.invokeLater(() -> {
            try {
                new MaskingValuePanel().populate(kept);
            } catch (Exception e) {
                failed[0] = new RuntimeException(e);
            }
        });
        StandIn.press(StandIn.dialog(), "OK");
        SwingUtilities.invokeAndWait(() -> {});
        assertNull(failed[0]);
        // a value whose table cannot be loaded shows the error, and the panel stays usable
        MaskingValue lost = new MaskingValue("", -1);
        // Gives the value a DBO named gone in stores, built by synthesizeObject with type 1, which
        // populate then tries to load.
        lost.setProperty(MaskingValue.DBO, accessor.synthesizeObject(1, "gone", "informix", "stores"));
        SwingUtilities.invokeLater(() -> {
            try {
                new MaskingValuePanel().populate(lost);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        StandIn.press(StandIn.dialog(), "OK");
    }

    /**
     * The exact class match skips JButton subclasses; get throws NoSuchElementException when the
     * container holds no plain JButton.
     */
    static JButton plainButton(java.awt.Container c) {
        return StandIn.find(c, JButton.class).stream().filter(b -> b.getClass() == JButton.class).findFirst().get();
    }

    /**
     * Polls up to 200 times, 50 ms apart, about 10 seconds, and returns the first showing JDialog
     * other than the one given, in Window.getWindows order; it throws AssertionError if none
     * appears.
     */
    static JDialog other(JDialog shown) throws Exception {
        for (int i = 0; i < 200; i++, Thread.sleep(50))
            for (java.awt.Window w : java.awt.Window.getWindows())
                if (w instanceof JDialog && w != shown && w.isShowing()) return (JDialog) w;
        throw new AssertionError("no dialog");
    }

    /**
     * Returns the first column of the first row; the result of rs.next is not checked, so the
     * query must return a row.
     */
    static int count(String sql) throws Exception {
        ResultSet rs = accessor.getConnection().createStatement().executeQuery(sql);
        rs.next();
        return rs.getInt(1);
    }
}
