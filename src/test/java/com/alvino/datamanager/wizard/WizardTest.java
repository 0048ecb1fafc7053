package com.alvino.datamanager.wizard;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alvino.common.Folders;
import com.alvino.dataeditor.InformixDataEditorModule;
import com.alvino.ifxstudio.api.db.StandIn;
import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;
import com.alvino.ifxstudio.api.workspace.StudioApplication;

/** The export, import and copy wizards (D2-D4): pages filled, finish reaches the unload engine's library. */
class WizardTest {

    @BeforeAll
    static void start() throws Exception {
        StandIn.profile("wiz", "informix");
        SwingUtilities.invokeAndWait(() -> {
            StudioApplication app = StudioApplication.getApplication();
            app.createMainWindow();
            app.loadModules(java.util.List.of(InformixDataEditorModule.class.getName()));
        });
    }

    static void pick(TransferPage page, String table) {
        page.profileCombo.setSelectedItem("wiz");
        page.databaseCombo.setSelectedItem("stores");
        for (int i = 0; i < page.tableCombo.getItemCount(); i++) {
            if (page.tableCombo.getItemAt(i).getName().equals(table)) page.tableCombo.setSelectedIndex(i);
        }
    }

    @Test
    void exportWizardPicksTheTableOnTheFirstCommitsPageAndRunsUpToTheEngine() throws Exception {
        WizardHost[] h = new WizardHost[1];
        SwingUtilities.invokeAndWait(() -> h[0] = WizardHost.startExport(new File("out.unl")));
        SwingUtilities.invokeAndWait(() -> {
            DataObjectPage page = h[0].objectPage;
            assertSame(page, h[0].document.getCurrentPage());
            page.profileCombo.setSelectedItem("wiz");
            page.databaseCombo.setSelectedItem("stores");
            page.nameInput.setText("orders");
            h[0].document.onNextAction(null);
            assertSame(h[0].target, h[0].document.getCurrentPage());
            assertEquals("orders", h[0].table.getRow(0).getOriginRef().getObject().getName());
            assertEquals("stores", h[0].table.getRow(0).getDatabase());
            h[0].document.onNextAction(null);
        });
        assertEquals("The unload engine is not loaded", h[0].result);
    }

    @Test
    void importWizardPicksTheTargetOnTheFirstCommitsPage() throws Exception {
        WizardHost[] h = new WizardHost[1];
        SwingUtilities.invokeAndWait(() -> {
            h[0] = WizardHost.startImport(new File("in.unl"));
            h[0].document.onNextAction(null);
            DataObjectPage page = h[0].objectPage;
            assertSame(page, h[0].document.getCurrentPage());
            page.profileCombo.setSelectedItem("wiz");
            page.databaseCombo.setSelectedItem("stores");
            page.nameInput.setText("customer");
            h[0].document.onNextAction(null);
        });
        assertEquals("customer", h[0].table.getRow(0).getTargetRef().getObject().getName());
        assertNull(h[0].table.getRow(0).getOriginRef());
        assertEquals("The unload engine is not loaded", h[0].result);
    }

    @Test
    void copyWizardRunsTheEngineUpToItsHiddenLoadStatement() throws Exception {
        java.lang.reflect.Constructor<?> c = Class.forName("com.alvino.unload.UnloadExtensionLibrary").getDeclaredConstructor();
        c.setAccessible(true);
        InformixDataEditorModule.unloadLibrary = (ExtensionLibrary) c.newInstance();
        WizardHost[] h = new WizardHost[1];
        SwingUtilities.invokeAndWait(() -> {
            h[0] = WizardHost.openWizard(3);
            pick(h[0].source, "orders");
            h[0].document.onNextAction(null);
            pick(h[0].target, "orders");
            h[0].document.onNextAction(null);
        });
        InformixDataEditorModule.unloadLibrary = null;
        assertTrue(h[0].result.contains("informixorders"), h[0].result);
        assertEquals(0, Folders.get(Folders.STUDIO_DATA_STAGE).list().length);
    }

    @Test
    void exportWizardStaysOnItsPageWhenNoObjectHasTheName() throws Exception {
        WizardHost[] h = new WizardHost[1];
        SwingUtilities.invokeAndWait(() -> {
            h[0] = WizardHost.openWizard(2);
            h[0].objectPage.profileCombo.setSelectedItem("wiz");
            h[0].objectPage.databaseCombo.setSelectedItem("stores");
            h[0].objectPage.nameInput.setText("nosuchtable");
            h[0].document.onNextAction(null);
        });
        assertSame(h[0].objectPage, h[0].document.getCurrentPage());
        assertNull(h[0].table.getRow(0).getOriginRef());
        assertNull(h[0].result);
    }

    @Test
    void copyWizardNeedsATableBeforeItGoesOn() throws Exception {
        WizardHost[] h = new WizardHost[1];
        SwingUtilities.invokeAndWait(() -> h[0] = WizardHost.openWizard(3));
        SwingUtilities.invokeLater(() -> h[0].document.onNextAction(null));
        StandIn.press(StandIn.dialog(), "OK");
        assertSame(h[0].source, h[0].document.getCurrentPage());
        assertNull(h[0].result);
    }
}
