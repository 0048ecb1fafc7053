/*
 * Starts one studio application with the data editor module against the "data" login profile, and
 * shares its workspace and a stores accessor across all tests. Tests drive module actions, dialogs
 * and documents on the Swing event thread. Where an action opens a modal dialog, it is queued with
 * invokeLater and the test thread takes the dialog from StandIn.dialog and answers it, because
 * invokeAndWait would block until the dialog closed. Results are checked through workspace
 * document and window counts, table models, status text and count, which reads the database
 * directly. Several tests set the static DataManagerParameterGroup parameter first, because its
 * value is shared by all tests.
 */
package com.alvino.dataeditor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alvino.datamanager.DataManagerParameterGroup;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.StandIn;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.informix.DataEditorUpdateStatus;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;
import com.alvino.ifxstudio.api.workspace.DefaultStudioWorkspace;
import com.alvino.ifxstudio.util.LoginProfileComboBox;
import com.alvino.testdatagen.TestDataActionProcessor;
import com.alvino.ifxstudio.api.workspace.StudioApplication;

/** The data tools module from the start (no licence), and the data editor behind the check. */
class DataToolsTest {

    /**
     * Opened once in start on the stores database of the data profile; count and several tests
     * read and load through it.
     */
    static DatabaseAccessor accessor;
    static DefaultStudioWorkspace ws;

    @BeforeAll
    static void start() throws Exception {
        // Registers the profile before ConnectionManager.connect below looks it up by name.
        StandIn.profile("data", "informix");
        // Window creation, module loading and the created event run in one event-thread call, in
        // this order, so the module is loaded before the workspace event is fired.
        SwingUtilities.invokeAndWait(() -> {
            StudioApplication app = StudioApplication.getApplication();
            app.createMainWindow();
            app.loadModules(List.of(InformixDataEditorModule.class.getName()));
            app.fireWorkspaceCreated();
        });
        ws = (DefaultStudioWorkspace) StudioApplication.getCurrentWorkspace();
        accessor = ConnectionManager.connect("data", null).createAccessor("stores");
    }

    /**
     * Meant for single-value queries such as COUNT(*). A query that returns no row makes getInt
     * throw a SQLException.
     */
    static int count(String sql) throws Exception {
        ResultSet rs = accessor.getConnection().createStatement().executeQuery(sql);
        rs.next();
        return rs.getInt(1);
    }

    @Test
    void menusAppearAndTheLicensedActionsReturnWithoutLicence() throws Exception {
        List<JMenuItem> items = new ArrayList<JMenuItem>();
        // Every component of the first submenu under the top menu item is cast to JMenuItem, so
        // that menu may hold only menu items.
        for (Component c : ((JMenu) ws.getTopMenuItem("").getMenuComponent(0)).getMenuComponents()) {
            items.add((JMenuItem) c);
        }
        assertEquals(10, items.size());
        InformixDataEditorModule module = InformixDataEditorModule.instance;
        // Counts taken before the licensed actions run; the checks after them expect both
        // unchanged, showing that each action returned without opening a window or a document.
        int documents = ws.getDocuments().length, windows = Window.getWindows().length;
        SwingUtilities.invokeAndWait(() -> {
            module.openEditor(915);
            module.runExportWizard();
            items.get(8).doClick();                 // the copy wizard's licensed path
            module.openTestDataGenerator();
        });
        // Looked up off the event thread and held in an array so the next block can use it.
        StudioNode[] tables = {accessor.findTable("customer", null, null)};
        SwingUtilities.invokeAndWait(() -> {
            new TestDataActionProcessor().performMultiObjectAction(0, tables);
            new ExportFileOpener().open(new File("x.unl"));
        });
        assertEquals(windows, Window.getWindows().length);
        assertEquals(documents, ws.getDocuments().length);
        // These two entries open a document without the licence, so the count rises by one per
        // click.
        SwingUtilities.invokeAndWait(() -> items.get(1).doClick());
        assertEquals(documents + 1, ws.getDocuments().length);
        SwingUtilities.invokeAndWait(() -> items.get(3).doClick()); // the copy wizard
        assertEquals(documents + 2, ws.getDocuments().length);
    }

    /** Registered under its library's name, the extension offers the editor on a view, not on a procedure, behind the check. */
    @Test
    void theLibraryExtensionOpensTheEditorOnViewsBehindTheCheck() throws Exception {
        // The library fetched from ExtensionManager is cast, so it must be a
        // DataEditorLibraryExtension.
        DataEditorLibraryExtension ext = (DataEditorLibraryExtension) ExtensionManager.getLibrary("");
        StudioNode view = accessor.synthesizeObject(4, "custview", "informix", "stores");
        assertTrue(ext.isMultiObjectActionSupported(915, new StudioNode[] {view}));
        assertFalse(ext.matchNode(accessor.synthesizeObject(2, "add_customer", "informix", "stores")));
        int documents = ws.getDocuments().length;
        // Runs the first custom action offered for the view; an unchanged document count shows the
        // check kept the editor from opening.
        SwingUtilities.invokeAndWait(() -> ext.performCustomAction(view, new CustomActionEvent(ws, null, ext.getCustomActions(view)[0])));
        assertEquals(documents, ws.getDocuments().length);
    }

    @Test
    void aRowConditionIsCheckedByTheDatabaseBeforeTheRowsLoad() throws Exception {
        // One-element array so the lambda can hand the dialog back to the test thread.
        DataEditDialog[] d = new DataEditDialog[1];
        SwingUtilities.invokeAndWait(() -> d[0] = DataEditDialog.createForObject(accessor.findTable("orders", null, null)));
        // Queued rather than awaited: clicking OK brings up a modal error, which would keep
        // invokeAndWait from returning.
        SwingUtilities.invokeLater(() -> {
            d[0].expressionRadio.doClick();
            d[0].sqlEditor.setText("order_num > 1001");
            d[0].okButton.doClick();
        });
        // Blocks until the error dialog appears; its message must quote the condition that the
        // database checked.
        JDialog error = StandIn.dialog();
        String message = String.valueOf(StandIn.find(error, JOptionPane.class).get(0).getMessage());
        assertTrue(message.contains("order_num > 1001"), message);
        SwingUtilities.invokeAndWait(() -> ((JButton) StandIn.find(error, JButton.class).get(0)).doClick());
        // After the error is dismissed, the edit dialog's result code is expected to be 0.
        assertEquals(0, d[0].getResultCode());
    }

    @Test
    void maskingFromTheMenuPicksTablesOnAConnection() throws Exception {
        // Each step below opens a modal dialog, so the step is queued and the test thread waits
        // for the next dialog to appear.
        SwingUtilities.invokeLater(InformixDataEditorModule.instance::openDataMaskingTypeSelector);
        JDialog choice = StandIn.dialog();
        List<JButton> choiceButtons = StandIn.find(choice, JButton.class);
        SwingUtilities.invokeLater(choiceButtons.get(choiceButtons.size() - 2)::doClick); // OK, before Cancel (texts hidden)
        // Polls at most 200 times at 50 ms, about ten seconds, for the choice dialog to close
        // before fetching the next dialog.
        for (int i = 0; i < 200 && choice.isShowing(); i++) Thread.sleep(50);
        JDialog picker = StandIn.dialog();
        SwingUtilities.invokeAndWait(() -> StandIn.find(picker, LoginProfileComboBox.class).get(0).setSelectedItem("data"));
        StandIn.press(picker, "OK");
        JDialog list = StandIn.dialog();
        SwingUtilities.invokeAndWait(() -> {
            JList<?> tables = StandIn.find(list, JList.class).get(0);
            // setSelectedIndex replaces the selection, so if several rows contain orders, only the
            // last one stays selected.
            for (int i = 0; i < tables.getModel().getSize(); i++)
                if (tables.getModel().getElementAt(i).toString().contains("orders")) tables.setSelectedIndex(i);
        });
        StandIn.press(list, "OK");
        com.alvino.datamasking.wizard.DataMaskingDialog run = (com.alvino.datamasking.wizard.DataMaskingDialog) StandIn.dialog();
        // Keeps only buttons whose class is exactly JButton, dropping subclasses, and clicks the
        // second of those.
        SwingUtilities.invokeLater(StandIn.find(run, JButton.class).stream().filter(b -> b.getClass() == JButton.class).toList().get(1)::doClick);
        for (int i = 0; i < 200 && run.isShowing(); i++) Thread.sleep(50);
        JDialog done = StandIn.dialog();
        // The summary text is also the failure message, so a mismatch shows what was reported.
        assertTrue(StandIn.text(done).contains("orders: 3"), StandIn.text(done));
        StandIn.press(done, "OK");
    }

    @Test
    void dataEditorShowsEditsInsertsAndDeletesRows() throws Exception {
        // Set to 100 here, against 2 in rowChoiceDialogLoadsAllRowsOrCancels, where a row choice
        // dialog appears; here the four item rows load without one.
        DataManagerParameterGroup.parameter.setValue(100);
        DatabaseObject items = accessor.findTable("items", null, null);
        SwingUtilities.invokeAndWait(() -> InformixDataEditorModule.instance.openDataEditor(915, items));
        // The editor just opened is taken as the last document in the workspace.
        DataEditorDocument doc = (DataEditorDocument) ws.getDocuments()[ws.getDocuments().length - 1];
        assertEquals(4, doc.model.getRowCount());
        // One event-thread block: row 0's column 2 becomes 7, a row is inserted at index 4 with
        // columns 0 and 1 set, row 3 is deleted, and then everything is saved, leaving 4 + 1 − 1 =
        // 4 rows.
        SwingUtilities.invokeAndWait(() -> {
            doc.model.setValueAt(7, 0, 2);
            doc.insertRow();
            doc.model.setValueAt(3, 4, 0);
            doc.model.setValueAt(1002, 4, 1);
            doc.deleteRows(new int[] {3});
            doc.saveChanges();
        });
        assertEquals(4, doc.model.getRowCount(), doc.status.getText());
        // The three counts confirm the update, the insert with its unset quantity stored as null,
        // and the deletion of the row for order 1003.
        assertEquals(7, count("SELECT quantity FROM items WHERE item_num = 1 AND order_num = 1001"));
        assertEquals(1, count("SELECT COUNT(*) FROM items WHERE item_num = 3 AND quantity IS NULL"));
        assertEquals(0, count("SELECT COUNT(*) FROM items WHERE order_num = 1003"));
    }

    @Test
    void aFailedSaveIsRolledBackAndShowsTheDatabasesError() throws Exception {
        DataManagerParameterGroup.parameter.setValue(100);
        // A document not added to the workspace, loaded directly off the event thread.
        DataEditorDocument doc = new DataEditorDocument();
        doc.loadObject(accessor.findTable("customer", null, null), 915);
        SwingUtilities.invokeAndWait(() -> {
            // Row 3 is taken as the inserted row, whose save must fail. No Zed afterwards shows
            // that the row 0 edit was rolled back with it.
            doc.model.setValueAt("Zed", 0, 1);
            doc.insertRow();
            doc.model.setValueAt(102, 3, 0);
            doc.saveChanges();
        });
        // A successful save leaves only digits in the status, so any other text, such as the
        // database error, passes.
        assertFalse(doc.status.getText().matches("\\d+"), doc.status.getText());
        assertEquals(0, count("SELECT COUNT(*) FROM customer WHERE fname = 'Zed'"));
    }

    @Test
    void progressDialogClosedBeforeItsUpdateEndsReportsNoSuccess() throws Exception {
        // The flag array is also the synchronizer object the update status hands to the dialog.
        boolean[] finished = new boolean[1];
        CompletableFuture<Boolean> result = new CompletableFuture<Boolean>();
        // runUpdate shows a modal dialog, so it is queued, and its return value comes back through
        // the future.
        SwingUtilities.invokeLater(() -> result.complete(UpdateProgressDialog.runUpdate(new DataEditorUpdateStatus() {
            public boolean isFinished() {
                return finished[0];
            }

            public Object getSynchronizer() {
                return finished;
            }
        })));
        JDialog d = StandIn.dialog();
        // The window is closed while isFinished still returns false; the flag is set only
        // afterwards, and runUpdate must then return false.
        SwingUtilities.invokeAndWait(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
        finished[0] = true;
        assertFalse(result.get(10, TimeUnit.SECONDS));
    }

    @Test
    void rowChoiceDialogLoadsAllRowsOrCancels() throws Exception {
        // A value of 2, below the three rows of orders, makes loadObject show the DataEditDialog.
        DataManagerParameterGroup.parameter.setValue(2);
        DataEditorDocument doc = new DataEditorDocument();
        DatabaseObject orders = accessor.findTable("orders", null, null);
        // Pass 0 answers OK and expects loadObject to return normally. Pass 1 answers Cancel and
        // expects it to throw, with the exception caught into the future.
        for (int pass = 0; pass < 2; pass++) {
            CompletableFuture<Object> loaded = new CompletableFuture<Object>();
            SwingUtilities.invokeLater(() -> {
                try {
                    doc.loadObject(orders, 914);
                    loaded.complete(null);
                } catch (Exception e) {
                    loaded.complete(e);
                }
            });
            DataEditDialog d = (DataEditDialog) StandIn.dialog();
            // The conditional is evaluated at once, so the method reference does not capture the
            // changing pass variable.
            SwingUtilities.invokeLater((pass == 0 ? d.okButton : d.cancelButton)::doClick);
            Object result = loaded.get(10, TimeUnit.SECONDS);
            assertEquals(pass == 0, result == null);
            // The model holds three rows after the cancelled pass as well.
            assertEquals(3, doc.model.getRowCount());
        }
    }
}
