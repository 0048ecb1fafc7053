/*
 * The base for panels that handle mouse and action events. The argument list is one static field
 * that every subclass shares.
 */
package com.alvino.sconsole5;

import com.alvino.monitor_prc.ArgumentList;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

/** The arguments a document was opened with (a run to show: its start time). */
abstract class ConnectionPanel {

    static ArgumentList arguments;

    static ArgumentList getArguments() {
        return arguments;
    }

    abstract void handleMouse(MouseEvent e);

    abstract void handleAction(ActionEvent e);
}
