/*
 * Shows errors as modal error dialogs over the studio frame, titled with the application title.
 * Each connection variant reports the manager's current host and port as its message.
 */
package com.alvino.sconsole5;

import com.alvino.ifxstudio.api.workspace.StudioApplication;

import javax.swing.JOptionPane;

/** Shows the console's errors. */
public class ErrorReporter {

    public static void report(Exception ex) {
        JOptionPane.showMessageDialog(StudioApplication.getCurrentFrame(), ex.getMessage(),
                StudioApplication.getTitle(), JOptionPane.ERROR_MESSAGE);
    }

    public static void report() {
        reportConnectionFailure();
    }

    public static void reportConnectionFailure() {
        // For example, host db1 and port 10555 show the message db1:10555.
        report(new Exception(MonitorSessionManager.currentHost + ":" + MonitorSessionManager.port));
    }

    public static void reportNotConnected() {
        reportConnectionFailure();
    }
}
