/*
 * Builds a folder node whose current run has finished with output and loads it into a process
 * monitor panel, all on the Swing event thread, then checks the detail, command and end fields. It
 * then pushes a paused run for the same task through the shared session manager's listener, as the
 * service would. The panel's table, message area, status icon and state cell must all follow that
 * update.
 */
package com.alvino.sconsole5;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** A task's run in the process panel, and a run the service reports through the monitor listener. */
class ProcessMonitorPanelTest {

    /**
     * Builds a run record for the task "task" with the given time, integer state and message.
     * State 2 stands for the finished run here, and state 3 must show the paused icon.
     */
    static IndexNode run(long time, int state, String text) {
        IndexNode run = new IndexNode();
        run.name = "task";
        run.time = time;
        run.state = state;
        run.message = text;
        return run;
    }

    @Test
    void showsTheRunAndTakesUpdates() throws Exception {
        ConfigItem item = new ConfigItem();
        item.name = "task";
        item.command = "backup";
        FolderNode folder = new FolderNode(item);
        IndexNode first = run(1000, 2, "");
        first.output = new StringBuffer("done");
        folder.currentProcess = first;
        ProcessMonitorPanel[] ps = new ProcessMonitorPanel[1];
        // The application's main window is created first, and both steps run on the event thread.
        // The one-element array carries the panel out of the lambda.
        SwingUtilities.invokeAndWait(() -> {
            com.alvino.ifxstudio.api.workspace.StudioApplication.getApplication().createMainWindow();
            ps[0] = new ProcessMonitorPanel();
        });
        ProcessMonitorPanel p = ps[0];
        SwingUtilities.invokeAndWait(() -> {
            try { p.loadNode(folder, 0); } catch (Exception e) { throw new RuntimeException(e); }
        });
        assertEquals("done", p.detailArea.getText());
        assertEquals("backup", p.commandField.getText());
        assertFalse(p.endedField.getText().isEmpty());
        // The update goes to the manager's listener, not to the panel. The checks below show that
        // the panel follows it and keeps a single row instead of adding a second one.
        SwingUtilities.invokeAndWait(() -> MonitorSessionManager.getInstance().listener.indexUpdated(run(2000, 3, "paused")));
        assertEquals(1, p.processTable.getRowCount());
        assertEquals("paused", p.commandArea.getText());
        assertSame(ProcessMonitorPanel.getPausedIcon(), p.statusLabel.getIcon());
        javax.swing.JLabel state = (javax.swing.JLabel) p.processTable.prepareRenderer(p.processTable.getCellRenderer(0, 1), 0, 1);
        assertEquals("paused", state.getText());                 // the run's text, not IndexNode@hash
    }
}
