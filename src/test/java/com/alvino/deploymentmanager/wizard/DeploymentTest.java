/*
 * Exercises the deployment manager's wizard and menu hooks against the stores database of the dm
 * profile. Some tests click the GenericWizard opened from an explorer popup; others build
 * WizardController directly and call its pages' validateData, performAction and
 * notifyBeforeDisplay in the order the wizard would, mostly through the options helper. Results
 * are checked in the script written to a temporary file and, for a script source, in the database
 * the script ran on.
 */
package com.alvino.deploymentmanager.wizard;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.Arrays;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alvino.deploymentmanager.DeploymentTarget;
import com.alvino.deploymentmanager.Module;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.StandIn;
import com.alvino.ifxstudio.api.action.StudioActionContainer;
import com.alvino.ifxstudio.api.explorer.DefaultStudioExplorer;
import com.alvino.ifxstudio.api.explorer.NodeExtension;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.DefaultStudioWorkspace;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.informix.DatabaseNode;
import com.alvino.ifxstudio.informix.ObjectFolderNode;
import com.alvino.sconsole5.GenericWizard;

/** The deployment wizard's two pages, run on the stand-in; the script placed on this machine. */
class DeploymentTest {
    static DatabaseAccessor accessor;

    @BeforeAll
    static void start() throws Exception {
        StandIn.profile("dm", "informix");
        accessor = ConnectionManager.connect("dm", null, 1).createAccessor("stores");
        // The main window is created on the event thread before the module loads, and
        // fireWorkspaceCreated follows the loading so the loaded module receives it.
        SwingUtilities.invokeAndWait(() -> StudioApplication.getApplication().createMainWindow());
        StudioApplication.getApplication().loadModules(Arrays.asList(Module.class.getName()));
        StudioApplication.getApplication().fireWorkspaceCreated();
    }

    /**
     * Replays the wizard's page order: the source page validated and applied, the options page
     * prepared, its enable check clicked once, the path set, then validated and applied; tests
     * read the target file right after this returns.
     */
    static void options(WizardController wizard, String path) throws Exception {
        wizard.sourcePage.validateData();
        wizard.sourcePage.performAction();
        wizard.optionsPage.notifyBeforeDisplay();
        wizard.optionsPage.enableCheck.doClick();
        wizard.optionsPage.setPath(path);
        wizard.optionsPage.validateData();
        wizard.optionsPage.performAction();
    }

    @Test
    void menusAndNodeActions() throws Exception {
        JMenu top = StudioApplication.getCurrentWorkspace().getTopMenuItem("");
        // The deployment menu is taken as the last item of the top menu and must hold two items.
        JMenu menu = (JMenu) top.getItem(top.getItemCount() - 1);
        assertEquals(2, menu.getItemCount());
        ObjectFolderNode tables = new ObjectFolderNode(accessor, 1);
        // Among the extensions matched for a tables folder node, at least one must support opening
        // the deployment manager.
        NodeExtension[] extensions = ExtensionManager.matchNodeExtensions(null, tables);
        assertTrue(Arrays.stream(extensions).anyMatch(e -> e.isActionSupported(tables, Module.ACTION_OPEN_DEPMANAGER)));
    }

    @Test
    void severalSelectedObjectsOfferTheDeployment() throws Exception {
        DefaultStudioExplorer explorer = ((DefaultStudioWorkspace) StudioApplication.getCurrentWorkspace()).getExplorer();
        JPopupMenu[] popup = new JPopupMenu[1];
        SwingUtilities.invokeAndWait(() -> {
            explorer.setRootNodes(new StudioNode[] { accessor.findTable("customer", null, null), accessor.findTable("orders", null, null) });
            // Both table rows are selected and the popup is built for the second, so the
            // deployment action must be enabled with more than one object selected.
            explorer.getTree().setSelectionInterval(0, 1);
            popup[0] = explorer.popupFor(explorer.getTree().getPathForRow(1));
        });
        assertEquals(2, explorer.getTree().getSelectionCount());
        JMenuItem item = (JMenuItem) popup[0].getComponent(0);
        assertEquals(Module.ACTION_OPEN_DEPMANAGER, ((StudioActionContainer) item).getStudioAction().getCode());
        assertTrue(item.isEnabled());
    }

    @Test
    void aSelectedDatabaseGivesItsFoldersObjectsEachOnce() throws Exception {
        DefaultStudioExplorer explorer = ((DefaultStudioWorkspace) StudioApplication.getCurrentWorkspace()).getExplorer();
        DatabaseObject customer = accessor.findTable("customer", null, null);
        JPopupMenu[] popup = new JPopupMenu[1];
        SwingUtilities.invokeAndWait(() -> {
            // A database node and one of its own tables are both selected; the script must hold
            // the table's DDL once, not once for the database and again for the table.
            explorer.setRootNodes(new StudioNode[] { new DatabaseNode(accessor.getSession(), "stores"), customer });
            explorer.getTree().setSelectionInterval(0, 1);
            popup[0] = explorer.popupFor(explorer.getTree().getPathForRow(1));
        });
        SwingUtilities.invokeLater(() -> ((JMenuItem) popup[0].getComponent(0)).doClick());
        GenericWizard wizard = (GenericWizard) StandIn.dialog();
        File target = File.createTempFile("deployed", ".sql");
        // One queued task clicks Next, finds the options page inside the wizard, sets it and
        // clicks Next again.
        SwingUtilities.invokeLater(() -> {
            wizard.getJButtonNext().doClick();
            DeploymentOptionsPage page = StandIn.find(wizard, DeploymentOptionsPage.class).get(0);
            page.enableCheck.doClick();
            page.setPath(target.getPath());
            wizard.getJButtonNext().doClick();
        });
        // Waits up to 100 rounds of 50 ms, about 5 seconds, for the wizard to close.
        for (int i = 0; i < 100 && wizard.isShowing(); i++) {
            Thread.sleep(50);
        }
        assertFalse(wizard.isShowing());
        String script = Files.readString(target.toPath());
        // Each object's DDL is expected in the script as getSyntax(1, 0) trimmed and ended with
        // one newline.
        String created = customer.getSyntax(1, 0).trim() + "\n";
        assertTrue(script.contains(created), script);
        // indexOf equal to lastIndexOf means the DDL occurs exactly once.
        assertEquals(script.indexOf(created), script.lastIndexOf(created), script);
        // The first view's DDL must be there too, so objects beyond the selected table come in as
        // well.
        assertTrue(script.contains(accessor.getViews()[0].getSyntax(1, 0).trim() + "\n"), script);
    }

    @Test
    void scriptFileRunOnTheDatabaseAndPlacedAtThePath() throws Exception {
        File script = File.createTempFile("deploy", ".sql");
        // A two-statement script; after the run the created table must hold 7 and the target file
        // the same text as the script.
        Files.writeString(script.toPath(), "create table dmtest (a integer);\ninsert into dmtest values (7);\n");
        File target = File.createTempFile("deployed", ".sql");
        // Built with null objects; the source then comes from the file path set next.
        WizardController wizard = new WizardController(null);
        wizard.sourcePage.setFilePath(script.getPath());
        wizard.setDatabaseAccessor(accessor);
        options(wizard, target.getPath());
        ResultSet rs = accessor.executeResults("select a from dmtest");
        assertTrue(rs.next());
        assertEquals(7, rs.getInt(1));
        assertEquals(Files.readString(script.toPath()), Files.readString(target.toPath()));
    }

    @Test
    void scriptFileWithNoProfileAndNoTargetIsRefused() throws Exception {
        WizardController wizard = new WizardController(null);
        wizard.sourcePage.setFilePath(File.createTempFile("deploy", ".sql").getPath());
        wizard.sourcePage.validateData();
        wizard.sourcePage.performAction();
        wizard.optionsPage.notifyBeforeDisplay();
        // With a file source and no database accessor set, the options page must refuse to
        // validate.
        assertThrows(Exception.class, wizard.optionsPage::validateData);
    }

    @Test
    void objectsOfADatabaseGiveTheirDdl() throws Exception {
        DatabaseObject customer = accessor.findTable("customer", null, null);
        File target = File.createTempFile("deployed", ".sql");
        // A single preselected object gives a file holding exactly its DDL and a newline.
        options(new WizardController(new DatabaseObject[] { customer }), target.getPath());
        assertEquals(customer.getSyntax(1, 0).trim() + "\n", Files.readString(target.toPath()));
    }

    @Test
    void profileAndDatabaseGiveTheDdlOfTheirObjects() throws Exception {
        File target = File.createTempFile("deployed", ".sql");
        WizardController wizard = new WizardController(null);
        // serverOption switches the source to a profile and database, which are then chosen by
        // name.
        wizard.sourcePage.serverOption.doClick();
        wizard.sourcePage.profileCombo.setSelectedItem("dm");
        wizard.sourcePage.databaseCombo.setSelectedItem("stores");
        options(wizard, target.getPath());
        assertTrue(Files.readString(target.toPath()).contains(accessor.findTable("customer", null, null).getSyntax(1, 0).trim() + "\n"));
    }

    /** The primary option with its sub-option (as it starts) gives bit 0x02 and not 0x08. */
    @Test
    void primaryOptionWithItsSubOption() throws Exception {
        DeploymentOptionsPage page = new WizardController(null).optionsPage;
        page.primaryCheck.doClick();
        // Masking with 0x0a keeps only bits 0x02 and 0x08; a result of 0x02 means the first is set
        // and the second clear.
        assertEquals(0x02, page.computeFlags() & 0x0a);
    }

    @Test
    void rules() throws Exception {
        WizardController wizard = new WizardController(null);
        // Validation of the options page must fail after one click of the enable check and after a
        // second; an empty file path must fail on the source page.
        wizard.optionsPage.enableCheck.doClick();
        assertThrows(Exception.class, wizard.optionsPage::validateData);
        wizard.optionsPage.enableCheck.doClick();
        assertThrows(Exception.class, wizard.optionsPage::validateData);
        wizard.sourcePage.setFilePath("");
        assertThrows(Exception.class, wizard.sourcePage::validateData);
        // A name of letters, digits, dots and hyphens passes; one with a space fails.
        assertTrue(DeploymentTarget.isValidName("db-1.example"));
        assertFalse(DeploymentTarget.isValidName("a b"));
        // Writing to that address must end in an IOException.
        assertThrows(java.io.IOException.class, () -> new DeploymentTarget("192.0.2.1").write("x", ""));
    }
}
