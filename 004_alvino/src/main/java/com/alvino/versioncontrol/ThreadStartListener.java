/*
 * Each action event starts a new thread running a VersionControlTask, which reaches the owning
 * VersionControlPanel through the static getOwner accessor.
 */
package com.alvino.versioncontrol;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ThreadStartListener implements ActionListener {

	private final VersionControlPanel owner;

	ThreadStartListener(final VersionControlPanel ownerInitializer) {
		this.owner = ownerInitializer;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		new Thread(new VersionControlTask(this)).start();

	}

	static VersionControlPanel getOwner(ThreadStartListener listener) {
		return listener.owner;
	}

}
