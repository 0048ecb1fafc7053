/*
 * Two callbacks a view implements: one for each record a model adds, one for button events.
 */
package com.alvino.sconsole5;

import java.awt.event.ActionEvent;

/** A view a message model tells of each record it takes; its command button opens the named command. */
public interface ReportPanel {

    void recordAdded(MonitorRecord record);

    void dispatchAction(ActionEvent e);
}
