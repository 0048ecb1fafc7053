/*
 * Runs one debugging session for a running process. The constructor wires a ScriptDebugger to a
 * LogFile and an SqlExecutor, has a Timer call executeStage every 1344 ms, and starts a
 * ProcessWatcher thread. When the process exits, StopListener calls setStopped, which cancels the
 * timer, closes the stage and starts a DelayedNotifier that passes the label to
 * deleteFilesWithPrefix after four seconds.
 */
package com.alvino.debuger;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.util.NarrowOptionPane;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class DebugController {
	String label;
	TimerTask timerTask;
	Timer timer;
	ProcessWatcher runner;
	ConfigStore stage;
	boolean stopped;
	
	static boolean disabled;
	
	public DebugController(Process javaRunner, String label, File filePath, DatabaseAccessor accessor) {

		// The static flag is read once; when it is set, AbstractFileStore.debugMode is flipped at
		// the end of construction.
		boolean saved = disabled;
		
		this.timerTask = new StageTimerTask(this);
		
		this.timer = new Timer();
		
		setLabel(label);
		
		ScriptDebugger sd = new ScriptDebugger(label, filePath);
		sd.setLogger(new LogFile(label, filePath));		
		sd.setExecutor(new SqlExecutor(accessor));	
		
		setStage(sd);

		// Scheduled after setStage so that the first tick, which fires at once, finds a stage to
		// open.
		this.timer.schedule(timerTask, 0, 1344);
		
		this.runner = new ProcessWatcher(javaRunner, new StopListener(this));
		new Thread(this.runner).start();
		
		if (saved) {
			AbstractFileStore.debugMode = !AbstractFileStore.debugMode;
		}
	}
	
	protected void executeStage() {
		// Errors are shown and printed instead of thrown, so one failed tick does not end the
		// Timer's thread.
		try {
			getStage().open();
		}
		catch (Exception e) {
			NarrowOptionPane.showErrorDialogAsync(null, decode("") + e.getMessage());
			e.printStackTrace();
		}
	}
	
	public ConfigStore getStage() {
		return this.stage;
	}
	
	public void setStage(ConfigStore stage) {
		this.stage = stage;
	}
	
	public String getLabel() {
		return this.label;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public boolean isStopped() {
		return this.stopped;
	}
	
	public void setStopped(boolean stopped) {
		// Whatever the argument, the timer is cancelled and the stage closed before the flag is
		// stored.
		this.timer.cancel();
		if (getStage() != null) {
			getStage().close();
		}
		this.stopped = stopped;
		new Thread(new DelayedNotifier(this)).start();
	}

	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// each character is XORed with a repeating five-value key
			int key;
			switch (i % 5) {
				case 0:
					key = 9;
					break;
				case 1:
					key = 34;
					break;
				case 2:
					key = 30;
					break;
				case 3:
					key = 43;
					break;
				default:
					key = 68;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
