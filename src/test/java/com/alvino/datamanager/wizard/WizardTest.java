/*
 * Drives the data manager's export, import and copy wizards page by page on the Swing event thread
 * against the wiz profile. They are opened through WizardHost.openWizard with 2 for export and 3
 * for copy, and through startImport for import. The engine call at the end of a wizard goes to the
 * static InformixDataEditorModule.unloadLibrary. handOver installs a recorder that notes each call
 * as method, table and file name. Every test that sets the field resets it to null in finally,
 * because the field is shared by all tests. Modal steps are queued with invokeLater and answered
 * from the test thread through StandIn.dialog, and secondDatabase, copyTo and choose build further
 * databases and carry a copy wizard to them.
 */
package com.alvino.datamanager.wizard;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.alvino.dataeditor.InformixDataEditorModule;
import com.alvino.datamanager.DataManagerTask;
import com.alvino.datamanager.FileRecord;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.StandIn;
import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;
import com.alvino.ifxstudio.api.workspace.StudioApplication;

/** The export, import and copy wizards on the data manager's pages, up to the hand-over to the module's libraries. */
class WizardTest {

    @BeforeAll
    static void start() throws Exception {
        // Registers the wiz profile before the modules load; both modules are loaded in one call,
        // in this order.
        StandIn.profile("wiz", "informix");
        SwingUtilities.invokeAndWait(() -> {
            StudioApplication app = StudioApplication.getApplication();
            app.createMainWindow();
            app.loadModules(java.util.List.of(com.alvino.refanalyzer.Module.class.getName(),
                    InformixDataEditorModule.class.getName()));
        });
    }

    /** The engine's library as the module would load it: it notes the tables handed to it. */
    static List<String> handOver() {
        // Filled by invokeMethod as the wizard hands tables over, and returned so the test can
        // compare it after the run.
        List<String> tables = new ArrayList<String>();
        InformixDataEditorModule.unloadLibrary = new ExtensionLibrary() {
            public String getLibraryID() {
                return "engine";
            }

            public Object invokeMethod(int method, Object[] args, Object caller) {
                // Records entries such as 2:items:items.unl. args[0] must be a DatabaseObject and
                // args[1] a path string, or the cast fails; the export test shows 2 for unloading
                // and the import test shows 3 for loading.
                tables.add(method + ":" + ((DatabaseObject) args[0]).getName() + ":" + new File((String) args[1]).getName());
                // The wizard's result becomes the text of this value, which the export test
                // expects as 0.
                return Integer.valueOf(0);
            }
        };
        return tables;
    }

    @Test
    void exportWizardHandsTheTablesOverInTheOrderOfTheirReferences() throws Exception {
        // Holder array so the lambdas can set the host and the test thread can read it.
        WizardHost[] h = new WizardHost[1];
        SwingUtilities.invokeAndWait(() -> {
            h[0] = WizardHost.openWizard(2);
            DataObjectPage page = h[0].objectPage;
            assertSame(page, h[0].document.getCurrentPage());
            page.profileCombo.setSelectedItem("wiz");
            page.databaseCombo.setSelectedItem("stores");
            page.nameInput.setText("items");
        });
        // The extra button opens a modal SelectionDialog, so the click is queued and the dialog is
        // fetched on the test thread.
        SwingUtilities.invokeLater(h[0].table.extraButton::doClick);
        SelectionDialog pick = (SelectionDialog) StandIn.dialog();
        SwingUtilities.invokeAndWait(pick.secondaryButton::doClick);
        SwingUtilities.invokeAndWait(pick.primaryButton::doClick);
        // An empty task waits out events queued while the picker closed, so the row count below
        // sees the added tables.
        SwingUtilities.invokeAndWait(() -> { });
        // Items plus the two tables added through the picker.
        assertEquals(3, h[0].table.getRowCount());
        List<String> tables = handOver();
        try {
            SwingUtilities.invokeAndWait(() -> {
                // Three Next steps: from the object page to the listing page with seven columns,
                // on to the ignore page, and then the run that hands the tables over.
                h[0].document.onNextAction(null);
                assertSame(h[0].listingPage, h[0].document.getCurrentPage());
                assertEquals(7, h[0].listingPage.table.getColumnCount());
                h[0].document.onNextAction(null);
                assertSame(h[0].ignorePage, h[0].document.getCurrentPage());
                h[0].document.onNextAction(null);
            });
        } finally {
            InformixDataEditorModule.unloadLibrary = null;
        }
        // Each table is unloaded into a file named after it, in the order customer, orders, items
        // that the wizard sets from the tables' references.
        assertEquals(List.of("2:customer:customer.unl", "2:orders:orders.unl", "2:items:items.unl"), tables);
        assertEquals("0", h[0].result);
    }

    @Test
    void importWizardPicksTheTargetOnItsObjectPageAndLoadsItsFile() throws Exception {
        WizardHost[] h = new WizardHost[1];
        List<String> tables = handOver();
        try {
            SwingUtilities.invokeAndWait(() -> {
                // Import starts from a file, so after three Next steps its single task loads
                // in.unl into the table named on the object page.
                h[0] = WizardHost.startImport(new File("in.unl"));
                DataObjectPage page = h[0].objectPage;
                page.profileCombo.setSelectedItem("wiz");
                page.databaseCombo.setSelectedItem("stores");
                page.nameInput.setText("customer");
                for (int i = 0; i < 3; i++) h[0].document.onNextAction(null);
            });
        } finally {
            InformixDataEditorModule.unloadLibrary = null;
        }
        assertEquals(List.of("3:customer:in.unl"), tables);
    }

    /** The details of a table whose metadata cannot be read show the database's error before the (empty) column list. */
    @Test
    void detailsShowTheErrorOfMetadataThatCannotBeRead() throws Exception {
        // A table on a connection opened with OWN_SESSION; closing that connection next makes
        // reading its metadata fail.
        DatabaseObject table = ConnectionManager.connect("wiz", null, ConnectionManager.OWN_SESSION).createAccessor("stores")
            .findTable("customer", null, null);
        table.getAccessor().getConnection().close();
        WizardHost[] h = new WizardHost[1];
        SwingUtilities.invokeAndWait(() -> {
            h[0] = WizardHost.openWizard(2);
            // The listing page's selection is set directly to a task whose source is the closed
            // table, without going through the pages.
            h[0].listingPage.selectedItem = new DataManagerTask(2);
            h[0].listingPage.selectedItem.setSource(new FileRecord(table));
        });
        // Queued because the details dialog and the error over it are modal.
        SwingUtilities.invokeLater(() -> h[0].listingPage.showDetailsDialog(null));
        JDialog error = StandIn.dialog();
        assertTrue(StandIn.text(error).contains("closed"), StandIn.text(error));
        // The error is answered first, then the details dialog behind it.
        StandIn.press(error, "OK");
        StandIn.press(StandIn.dialog(), "OK");
    }

    @Test
    void detailsOfATaskWithoutSourceShowNothing() throws Exception {
        // Runs under invokeAndWait, so the call returning shows that no modal dialog was opened
        // for a task without a source.
        SwingUtilities.invokeAndWait(() -> {
            WizardHost h = WizardHost.openWizard(2);
            h.listingPage.selectedItem = new DataManagerTask(2);
            h.listingPage.showDetailsDialog(null);
        });
    }

    @Test
    void theWizardShowsNoStateForANullHost() throws Exception {
        // Passes if updateForState returns when given null.
        SwingUtilities.invokeAndWait(() -> WizardHost.openWizard(2).document.updateForState(null));
    }

    static void pick(DataObjectPage page, String name) {
        page.profileCombo.setSelectedItem("wiz");
        page.databaseCombo.setSelectedItem("stores");
        page.nameInput.setText(name);
    }

    @Test
    void copyWizardRunsExportThenImportThroughTheEngineUpToItsHiddenStatements() throws Exception {
        // Builds the engine library through its declared no-argument constructor, made accessible,
        // so the copy runs through it rather than through a recorder.
        java.lang.reflect.Constructor<?> c = Class.forName("com.alvino.unload.UnloadExtensionLibrary").getDeclaredConstructor();
        c.setAccessible(true);
        InformixDataEditorModule.unloadLibrary = (ExtensionLibrary) c.newInstance();
        WizardHost[] h = new WizardHost[1];
        try {
            SwingUtilities.invokeAndWait(() -> {
                h[0] = WizardHost.openWizard(3);
                // Origin orders on the object page, Next to the target page, target customer, then
                // three more Next steps to run the copy.
                pick(h[0].objectPage, "orders");
                h[0].document.onNextAction(null);
                pick(h[0].targetPage, "customer");
                for (int i = 0; i < 3; i++) h[0].document.onNextAction(null);
            });
        } finally {
            InformixDataEditorModule.unloadLibrary = null;
        }
        // the load stops at its hidden statement with the database's syntax error (H2 42001)
        assertTrue(h[0].result.contains("42001"), h[0].result);
        // The staging folder must be empty after the failed load, so nothing staged during the
        // copy remains.
        assertEquals(0, com.alvino.common.Folders.get(com.alvino.common.Folders.STUDIO_DATA_STAGE).list().length);
    }

    @Test
    void copyWizardRefusesTheOriginAsItsTargetAtEveryNext() throws Exception {
        final WizardHost[] h = new WizardHost[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                h[0] = WizardHost.openWizard(3);
                pick(h[0].objectPage, "orders");
                h[0].document.onNextAction(null);
                pick(h[0].targetPage, "orders");
                h[0].document.onNextAction(null);   // refused (its text is hidden, so no dialog)
                // A second Next is refused as well, so the check holds at every Next and not only
                // the first.
                h[0].document.onNextAction(null);
            }
        });
        assertSame(h[0].targetPage, h[0].document.getCurrentPage());
        // The refused target is not kept on the task.
        assertNull(h[0].table.getRow(0).getTargetRef());
    }

    @Test
    void exportWizardStaysOnItsPageWhenNoObjectHasTheName() throws Exception {
        WizardHost[] h = new WizardHost[1];
        SwingUtilities.invokeAndWait(() -> {
            h[0] = WizardHost.openWizard(2);
            h[0].objectPage.profileCombo.setSelectedItem("wiz");
            h[0].objectPage.databaseCombo.setSelectedItem("stores");
            h[0].objectPage.nameInput.setText("nosuchtable");
            // No object bears this name, so the page keeps the wizard, the task gets no origin and
            // nothing reaches the engine.
            h[0].document.onNextAction(null);
        });
        assertSame(h[0].objectPage, h[0].document.getCurrentPage());
        assertNull(h[0].table.getRow(0).getOriginRef());
        assertNull(h[0].result);
    }

    /** Back on the page, a name that two tables bear opens a picker: its cancel keeps the wizard there and asks no more;
     * so does closing it with the window's close button. */
    @Test
    @Timeout(30)
    void exportWizardStaysOnItsObjectPageWhenThePickerIsCancelled() throws Exception {
        // stores6 gets every stores table; then a second orders table, owned by other, is added so
        // that the name matches two tables.
        secondDatabase("stores6", null);
        Connection c = DriverManager.getConnection(StandIn.URL, "informix", "informix");
        c.createStatement().execute("INSERT INTO stores6.systables (tabname, owner, tabid, tabtype) VALUES ('orders', 'other', 200, 'T')");
        c.close();
        final WizardHost[] h = new WizardHost[1];
        // Queued because the last Next opens the modal picker. The first Next, with customer in
        // stores6, sets the selected object that the picker must leave in place.
        SwingUtilities.invokeLater(() -> {
            h[0] = WizardHost.openWizard(2);
            pick(h[0].objectPage, "customer");
            h[0].objectPage.databaseCombo.setSelectedItem("stores6");
            h[0].objectPage.nameInput.setText("customer");
            h[0].document.onNextAction(null);
            h[0].document.onBackAction(null);
            h[0].objectPage.nameInput.setText("orders");
            h[0].document.onNextAction(null);
        });
        JDialog shown = StandIn.dialog();
        // Re-reads StandIn.dialog every 50 ms; the 30-second timeout bounds this wait.
        while (StandIn.find(shown, JOptionPane.class).isEmpty()) { // the first Next's ordering shows its progress first
            Thread.sleep(50);
            shown = StandIn.dialog();
        }
        JOptionPane picker = StandIn.find(shown, JOptionPane.class).get(0);
        // Setting the pane's value closes the picker as if Cancel were chosen.
        SwingUtilities.invokeAndWait(() -> picker.setValue(Integer.valueOf(JOptionPane.CANCEL_OPTION)));
        SwingUtilities.invokeAndWait(() -> {
            assertSame(h[0].objectPage, h[0].document.getCurrentPage());
            // No dialog may still be showing, so cancelling asked nothing further.
            for (Window w : Window.getWindows()) assertFalse(w instanceof JDialog && w.isShowing()); // not asked again
        });
        SwingUtilities.invokeLater(() -> h[0].document.onNextAction(null));
        JDialog closed = StandIn.dialog();
        // Closing through the window's close button must act the same way as Cancel.
        SwingUtilities.invokeAndWait(() -> closed.dispatchEvent(new java.awt.event.WindowEvent(closed, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        SwingUtilities.invokeAndWait(() -> {
            assertSame(h[0].objectPage, h[0].document.getCurrentPage());
            assertEquals("customer", h[0].objectPage.selectedObject.getName()); // the picker's first entry is not taken
            for (Window w : Window.getWindows()) assertFalse(w instanceof JDialog && w.isShowing());
        });
    }

    @Test
    void exportWizardStaysOnItsObjectPageWhenNothingIsChosen() throws Exception {
        final WizardHost[] h = new WizardHost[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                h[0] = WizardHost.openWizard(2);
                // Next with nothing entered on the object page.
                h[0].document.onNextAction(null);
            }
        });
        assertSame(h[0].objectPage, h[0].document.getCurrentPage());
    }

    /** A second database of the stand-in with the tables of stores, less the one named (null: none). */
    static void secondDatabase(String name, String missing) throws Exception {
        // Connects straight to the JDBC URL of StandIn, not through the studio's connection
        // manager.
        Connection c = DriverManager.getConnection(StandIn.URL, "informix", "informix");
        try {
            // MERGE keyed on name adds the database once and updates it on a repeated call, so an
            // existing name raises no duplicate error.
            PreparedStatement add = c.prepareStatement("MERGE INTO sysmaster.sysdatabases KEY(name) VALUES (?, ?, CURRENT_DATE, 1)");
            add.setString(1, name);
            add.setString(2, "informix");
            add.executeUpdate();
            Statement s = c.createStatement();
            s.execute("CREATE SCHEMA IF NOT EXISTS " + name);
            // SET SCHEMA makes the scripts create their tables in the new schema; the setting ends
            // when the connection closes in finally.
            s.execute("SET SCHEMA " + name);
            s.execute("RUNSCRIPT FROM 'classpath:/ifxstandin/catalog.sql'");
            s.execute("RUNSCRIPT FROM 'classpath:/ifxstandin/stores.sql'");
            // When missing is null, the condition tabname = NULL matches no row, so nothing is
            // removed.
            PreparedStatement drop = c.prepareStatement("DELETE FROM systables WHERE tabname = ?");
            drop.setString(1, missing);
            drop.executeUpdate();
        } finally {
            c.close();
        }
    }

    /** Opens the copy wizard on customer, orders and items and lets every target follow to the database. */
    static WizardHost copyTo(final String database) throws Exception {
        final WizardHost[] h = new WizardHost[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Starts with items on the object page; the picker below adds the other tables,
                // giving the three tasks.
                h[0] = WizardHost.openWizard(3);
                pick(h[0].objectPage, "items");
            }
        });
        // Queued because the extra button opens the modal SelectionDialog.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                h[0].table.extraButton.doClick();
            }
        });
        final SelectionDialog pick = (SelectionDialog) StandIn.dialog();
        // Both picker buttons are clicked in one event-thread call, the secondary button first.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                pick.secondaryButton.doClick();
                pick.primaryButton.doClick();
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Next moves to the target page, where the profile is chosen before choose picks
                // the database.
                h[0].document.onNextAction(null);
                h[0].targetPage.profileCombo.setSelectedItem("wiz");
            }
        });
        choose(h[0], database, JOptionPane.YES_OPTION);
        // Waits at most 200 × 50 ms, about ten seconds, while the target name field is still
        // empty.
        for (int i = 0; i < 200 && "".equals(h[0].targetPage.nameInput.getText()); i++) {
            Thread.sleep(50); // the page shows the first task's new target once the targets follow
        }
        return h[0];
    }

    /** Chooses the database on the copy's target page and gives the answer to whether every target follows. */
    static void choose(final WizardHost h, final String database, final int answer) throws Exception {
        // Queued because choosing the database raises the modal follow-all question.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                h.targetPage.databaseCombo.setSelectedItem(database);
            }
        });
        final JOptionPane followAll = StandIn.find(StandIn.dialog(), JOptionPane.class).get(0);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Setting the value closes the question with the given answer, YES_OPTION or
                // NO_OPTION.
                followAll.setValue(Integer.valueOf(answer));
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // the page goes on once the question has closed
            }
        });
    }

    @Test
    @Timeout(30)
    void copyWizardTakesEveryTableToTheSecondDatabase() throws Exception {
        // stores2 holds every stores table, so each task finds a target there.
        secondDatabase("stores2", null);
        final WizardHost[] h = new WizardHost[] {copyTo("stores2")};
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Selects the second task's row before the run.
                h[0].table.taskTable.getSelectionModel().setSelectionInterval(1, 1);
            }
        });
        List<String> tables = handOver();
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    for (int i = 0; i < 3; i++) {
                        h[0].document.onNextAction(null);
                    }
                }
            });
        } finally {
            InformixDataEditorModule.unloadLibrary = null;
        }
        // Each table is unloaded (2) and then loaded (3) before the next table starts.
        assertEquals(List.of("2:customer:customer.unl", "3:customer:customer.unl", "2:orders:orders.unl",
                "3:orders:orders.unl", "2:items:items.unl", "3:items:items.unl"), tables);
        for (int i = 0; i < 3; i++) {
            // Every task's target object lies in stores2.
            assertEquals("stores2", h[0].table.getRow(i).getTarget().getObject().getDatabase());
        }
    }

    @Test
    @Timeout(30)
    void copyWizardKeepsATaskWithoutTargetWhereTheDatabaseLacksItsTable() throws Exception {
        // stores3 lacks items, so one task finds no target when the targets follow.
        secondDatabase("stores3", "items");
        final WizardHost h = copyTo("stores3");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                h.table.taskTable.getSelectionModel().setSelectionInterval(1, 1);
            }
        });
        // The task in row 1 is left without a target.
        assertNull(h.table.getRow(1).getTarget());
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                h.document.onNextAction(null);
            }
        });
        // The refusal is disposed of directly, and the wizard must still be on the target page.
        StandIn.dialog().dispose(); // the page refuses Next: a task has no target
        assertSame(h.targetPage, h.document.getCurrentPage());
    }

    @Test
    @Timeout(30)
    void copyWizardAnsweredNoMovesTheTargetOfTheTaskOnScreenAlone() throws Exception {
        secondDatabase("stores4", null);
        final WizardHost h = copyTo("stores4");
        // Back to the origin's database with the answer No: only the task on screen, row 0,
        // follows, and a target equal to its origin is not kept.
        choose(h, "stores", JOptionPane.NO_OPTION);
        assertNull(h.table.getRow(0).getTargetRef());
        for (int i = 1; i < 3; i++) {
            // Rows 1 and 2 keep the stores4 targets set by copyTo.
            assertEquals("stores4", h.table.getRow(i).getTarget().getObject().getDatabase());
        }
    }

    @Test
    @Timeout(30)
    void copyWizardAnsweredYesForTheOriginsDatabaseLeavesEveryTaskWithoutTarget() throws Exception {
        secondDatabase("stores5", null);
        final WizardHost h = copyTo("stores5");
        // Answering Yes sends every task to its origin's database, and each loses its target.
        choose(h, "stores", JOptionPane.YES_OPTION);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                h.document.onNextAction(null);
            }
        });
        JDialog refusal = StandIn.dialog(); // no task may be copied into itself: Next names the first
        assertTrue(StandIn.text(refusal).contains("customer"), StandIn.text(refusal));
        refusal.dispose();
        assertSame(h.targetPage, h.document.getCurrentPage());
        for (int i = 0; i < 3; i++) {
            assertNull(h.table.getRow(i).getTargetRef());
        }
    }

    @Test
    void addObjectsReportsTheDatabasesError() throws Exception {
        // A separate profile, wizlost, is registered and then chosen on the object page.
        StandIn.profile("wizlost", "informix");
        final WizardHost[] h = new WizardHost[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                h[0] = WizardHost.openWizard(2);
                h[0].objectPage.profileCombo.setSelectedItem("wizlost");
            }
        });
        // The page's accessor connection is closed off the event thread after the profile was
        // chosen, so adding objects meets a closed connection.
        h[0].objectPage.accessor.getConnection().close();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Queued because the error appears as a modal dialog.
                h[0].table.extraButton.doClick();
            }
        });
        JDialog error = StandIn.dialog();
        assertTrue(StandIn.text(error).contains("closed"), StandIn.text(error));
        error.dispose();
    }
}
