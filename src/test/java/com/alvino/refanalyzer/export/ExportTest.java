/*
 * Runs two File-menu actions on the dependency tree of orders. Save As writes a PDF, and its page
 * count is read back with PdfReader. Print Preview must then show one sheet for each page. The
 * panel is loaded directly through loadObject, and the test polls isModified twice: first until
 * the finished load sets it, then until saving clears it. fileItem finds menu entries by action
 * code, not by text.
 */
package com.alvino.refanalyzer.export;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.StudioActionContainer;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.StandIn;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.refanalyzer.Module;
import com.alvino.refanalyzer.ReferenceAnalyzerPanel;
import com.lowagie.text.pdf.PdfReader;

/** The dependency tree of a table exported to a PDF file (action 160) and shown in the print preview (109), from the File menu. */
class ExportTest {

    @Test
    void exportToPdfAndPrintPreview() throws Exception {
        StandIn.profile("r2", "informix");
        DatabaseAccessor accessor = ConnectionManager.connect("r2", null, 1).createAccessor("stores");
        SwingUtilities.invokeAndWait(() -> StudioApplication.getApplication().createMainWindow());
        StudioApplication.getApplication().loadModules(Arrays.asList(Module.class.getName()));
        ReferenceAnalyzerPanel panel = new ReferenceAnalyzerPanel();
        panel.loadObject(accessor.findTable("orders", null, null), 0);
        // Waits up to 200 × 50 ms for the load to mark the panel modified.
        for (int i = 0; i < 200 && !panel.isModified(); i++) {
            Thread.sleep(50);
        }
        File pdf = new File(Files.createTempDirectory("r2").toFile(), "orders.pdf");
        SwingUtilities.invokeAndWait(() -> StudioApplication.getCurrentWorkspace().addDocument(panel));
        // Queued with invokeLater because Save As opens a file chooser that StandIn.dialog then
        // finds.
        SwingUtilities.invokeLater(() -> fileItem(ActionPool.DOCUMENT_SAVE_AS).doClick());
        JFileChooser chooser = StandIn.find(StandIn.dialog(), JFileChooser.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            // Choosing the file and approving it on the event thread has the same effect as
            // pressing the chooser's approve button.
            chooser.setSelectedFile(pdf);
            chooser.approveSelection();
        });
        // Saving clears the modified flag, which is the only sign here that the file has been
        // written.
        for (int i = 0; i < 200 && panel.isModified(); i++) {
            Thread.sleep(50);
        }
        assertFalse(panel.isModified());
        int pages = new PdfReader(pdf.getPath()).getNumberOfPages();
        assertEquals(1, pages);

        SwingUtilities.invokeLater(() -> fileItem(ActionPool.DOCUMENT_PRINT_PREVIEW).doClick());
        JDialog preview = StandIn.dialog();
        // The view inside the preview's scroll pane holds one component for each sheet, so its
        // count must equal the PDF's page count.
        Container sheets = (Container) StandIn.find(preview, JScrollPane.class).get(0).getViewport().getView();
        assertEquals(pages, sheets.getComponentCount());
        // Disposing the preview keeps the dialog from staying open after the test.
        SwingUtilities.invokeAndWait(preview::dispose);
    }

    /**
     * Scans only the direct entries of the File menu and matches StudioActionContainer entries by
     * action code. If none matches, it throws an AssertionError that names the code.
     */
    static JMenuItem fileItem(int code) {
        JMenu file = StudioApplication.getCurrentWorkspace().getTopMenuItem("File");
        for (int i = 0; i < file.getItemCount(); i++) {
            if (file.getItem(i) instanceof StudioActionContainer
                    && ((StudioActionContainer) file.getItem(i)).getStudioAction().getCode() == code) {
                return file.getItem(i);
            }
        }
        throw new AssertionError("no item " + code);
    }
}
