/*
 * Waits on its own thread for a process to exit and then reports it: run blocks in waitFor, stores
 * the exit code, and setFinished(true) sends the listener an ActionEvent whose id is that code.
 */
package com.alvino.debuger;

import com.alvino.global.SSLogger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ProcessWatcher 
implements Runnable {

	/**
	 * Stored as the exit code when the wait is interrupted.
	 */
	private static final int ERROR_CODE = Integer.MIN_VALUE;
	
	Process process;
	boolean finished;
	ActionListener listener;
	int exitCode;
	
	public ProcessWatcher(Process p, ActionListener listener) {
		setProcess(p);
		setFinished(false);
		setListener(listener);
	}
	
	public Process getProcess() {
		return this.process;
	}
	
	public void setProcess(Process proc) {
		this.process = proc;
	}
	
	public boolean isFinished() {
		return this.finished;
	}
	
	/**
	 * Only true notifies the listener, so the constructor can pass false before the listener is
	 * set.
	 */
	public void setFinished(boolean finished) {
		this.finished = finished;
		if (finished) {
			getListener().actionPerformed(new ActionEvent(this, getExitCode(), decode("")));
		}
	}
		
	public void run() {
		try {
			SSLogger.getLogger(this).debug(decode(""));
			// The code is stored before setFinished so that the event carries it.
			setExitCode(this.getProcess().waitFor());
			SSLogger.getLogger(this).debug(decode(""));
		}
		catch (InterruptedException ie) {
			setExitCode(ERROR_CODE);
			ie.printStackTrace();
		}
		// Runs on the watcher thread, so the listener also runs there.
		setFinished(true);
	}
	
	public ActionListener getListener() {
		return this.listener;
	}
	
	public void setListener(ActionListener listener) {
		this.listener = listener;
	}
	
	public int getExitCode() {
		return this.exitCode;
	}
	
	public void setExitCode(int exitCode) {
		this.exitCode = exitCode;
	}

	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// each character is XORed with a repeating five-value key
			int key;
			switch (i % 5) {
				case 0:
					key = 25;
					break;
				case 1:
					key = 109;
					break;
				case 2:
					key = 64;
					break;
				case 3:
					key = 119;
					break;
				default:
					key = 125;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
	
}
