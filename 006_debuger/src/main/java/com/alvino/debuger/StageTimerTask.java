/*
 * Timer task that hands each tick to its owner's executeStage.
 */
package com.alvino.debuger;

import java.util.TimerTask;

class StageTimerTask
extends TimerTask {

	private final DebugController owner;

	StageTimerTask(DebugController owner) {
		this.owner = owner;
	}

	public void run() {
		owner.executeStage();
	}
}
