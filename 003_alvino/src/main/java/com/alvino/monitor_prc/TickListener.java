/*
 * Forwards each firing of the Swing timer to the monitor's onTick.
 */
package com.alvino.monitor_prc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TickListener implements ActionListener {
	private final ServiceMonitor monitor;

	TickListener(ServiceMonitor monitor) {
		this.monitor = monitor;
	}

	public void actionPerformed(ActionEvent e) {
		monitor.onTick();
	}

}
