/*
 * Runs a two-minute Swing timer until a database check reports active; at that point it disables
 * logging, sends a closing status and stops the timer. The static running flag makes start skip
 * creation while a monitor is live. The constructor sets the flag, enables logging and sends an
 * opening status, and the final tick clears the flag so a later start can create a new monitor.
 */
package com.alvino.monitor_prc;

import javax.swing.Timer;

public class ServiceMonitor {

	static final int LEVEL = 2;
	// check the status every two minutes
	Timer timer = new Timer(1000 * 60 * 2, new TickListener(this));
	StatusReporter reporter;
	ServiceMonitor instance;

	private static String tag = decode("");
	static boolean running = false;

	public ServiceMonitor(StatusReporter reporter) {
		running = true;
		AppLog.enabled = true;
		timer.start();
		this.reporter = reporter;
		reporter.send(1, tag, LEVEL);
		instance = this;
	}

	/**
	 * Synchronized so that two callers cannot both see running as false and each create a monitor.
	 */
	static synchronized void start(StatusReporter reporter) {
		if (running) {
			return;
		}
		new ServiceMonitor(reporter);
	}

	/**
	 * Returns early while the check reports inactive, so the timer keeps firing every two minutes
	 * until it reports active.
	 */
	void onTick() {
		boolean active = DbUtil.isActive();

		if (!active) {
			return;
		}

		AppLog.enabled = false;

		reporter.send(41, "", -1);
		timer.stop();

		running = false;
		instance = null;
	}

	// XOR-decodes an obfuscated string literal
	private static String decode(String str) {
		char[] chars = str.toCharArray();

		for (int pos = 0; pos < chars.length; pos++) {
			int key;
			switch (pos % 5) {
				case 0:
					key = 39;
					break;
				case 1:
					key = 47;
					break;
				case 2:
					key = 61;
					break;
				case 3:
					key = 91;
					break;
				default:
					key = 17;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
		}

		return new String(chars).intern();
	}
}
