/*
 * Gives access to the shown record, a reload, an int-coded action that returns an int, and an
 * event handler.
 */
package com.alvino.sconsole5;

import com.alvino.monitor_prc.MonitorRecord;

import java.awt.event.ActionEvent;

/** A document that shows a monitor record. */
public interface ActionTarget {

    MonitorRecord getRecord();

    void reload();

    int performAction(int action);

    void handleAction(ActionEvent e);
}
