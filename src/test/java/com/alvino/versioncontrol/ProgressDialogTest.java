/*
 * Starts a ProgressDialog with 10 steps on the event thread, lets its timer run 2.5 seconds,
 * clicks Cancel there, then checks the bar stopped short of 10 and the dialog is disposed.
 */
package com.alvino.versioncontrol;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The progress dialog moves on with its timer; Cancel stops it and closes the dialog. */
@Timeout(30)
class ProgressDialogTest {

    @Test
    void advancesEachSecondUntilCancelled() throws Exception {
        // One-element array so the event-thread lambda can hand the dialog back.
        ProgressDialog[] d = new ProgressDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            d[0] = new ProgressDialog((Frame) null, "", false);
            d[0].setVisible(true);
            d[0].startProgress(10);
        });
        Thread.sleep(2500);
        SwingUtilities.invokeAndWait(() -> d[0].cancelButton.doClick());
        int value = d[0].progressBar.getValue();
        assertTrue(value >= 2 && value < 10, "value " + value);
        assertTrue(d[0].isCancelled());
        assertFalse(d[0].isDisplayable());
        Thread.sleep(1500);
        // The same value 1.5 seconds later shows the timer stopped on Cancel.
        assertEquals(value, d[0].progressBar.getValue());
    }
}
