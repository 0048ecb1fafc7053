/*
 * Builds a dialog with a read-only, word-wrapping message area, a progress bar and a cancel button
 * stacked in one GridBagLayout column. Callers set text with setMessage and move the bar with
 * setProgress. They can instead call startProgress, which starts a one-second Swing Timer feeding
 * TimerTickListener, and later call stopProgress to fill the bar and halt that timer. The cancel
 * button reaches onCancel through DialogActionForwarder, which sets the flag that isCancelled
 * reports. A WindowCloseListener routes window closing to onWindowClosing.
 */
package com.alvino.versioncontrol;

import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.HintTextArea;
import com.alvino.ifxstudio.util.SSJEDialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

public class ProgressDialog extends SSJEDialog {

	JPanel panel = new JPanel();
	HintTextArea messageArea;
	GridBagLayout layout;
	JProgressBar progressBar;
	Timer timer;
	ActionListener timerListener;
	/**
	 * Set to true only by onCancel and reset to false by onWindowClosing; callers read it through
	 * isCancelled.
	 */
	boolean cancelled;
	JButton cancelButton;

	private static final String BUTTON_TEXT = decode("");

	// Strings are stored XOR-encoded with a repeating five-value key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key depends on the index modulo 5; for example, index 7 gives 7 % 5 = 2, so that
			// char is XORed with 13.
			switch (i % 5) {
			case 0:
				key = 38;
				break;
			case 1:
				key = 58;
				break;
			case 2:
				key = 13;
				break;
			case 3:
				key = 66;
				break;
			default:
				key = 10;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * The components are created before layoutComponents, which uses them all. A layout failure is
	 * printed rather than thrown, which leaves the dialog partly built.
	 */
	public ProgressDialog(JDialog parent, String title, boolean modal) {
		super(parent, title, modal);
		messageArea = new HintTextArea();
		layout = new GridBagLayout();
		progressBar = new JProgressBar();

		timerListener = new TimerTickListener(this);

		cancelButton = new JButton();
		try {
			layoutComponents();
			pack();
			setLocationRelativeTo(null);
			// Because setSize runs after pack, the dialog is 250x150 whatever size its contents
			// prefer.
			setSize(250, 150);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public ProgressDialog(Frame parent, String title, boolean modal) {
		super(parent, title, modal);
		messageArea = new HintTextArea();
		layout = new GridBagLayout();
		progressBar = new JProgressBar();
		cancelButton = new JButton();
		timerListener = new TimerTickListener(this);

		try {
			layoutComponents();
			pack();
			// In this constructor the size is 300x175, and it is set before the dialog is centred
			// on screen.
			setSize(300, 175);
			setLocationRelativeTo(null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Takes parent and title from the studio application's current frame and title; the dialog is
	 * always modal.
	 */
	public ProgressDialog() {
		this(StudioApplication.getCurrentFrame(), StudioApplication.getTitle(),
				true);
	}

	void layoutComponents() throws Exception {
		panel.setLayout(layout);
		messageArea.setText("");

		messageArea.setBackground(panel.getBackground());
		messageArea.setMinimumSize(new Dimension(380, 40));
		cancelButton.setText(BUTTON_TEXT);
		cancelButton.addActionListener(new DialogActionForwarder(this));

		progressBar.setPreferredSize(new Dimension(200, 25));

		this.addWindowListener(new WindowCloseListener(this));

		getContentPane().add(panel);

		messageArea.setLineWrap(true);
		messageArea.setWrapStyleWord(true);
		// Row 0 has weight 1.0 in both directions, so the message area takes all extra space,
		// while the bar and button keep their own sizes.
		panel.add(messageArea, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(10, 10, 0, 10), 0, 0));

		panel.add(progressBar, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));

		panel.add(cancelButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(10, 0, 10, 0), 0, 0));

		// The starting range is 0..100 with value 1, so a fresh dialog shows a sliver of progress
		// before any call.
		progressBar.setMaximum(100);
		progressBar.setMinimum(0);
		progressBar.setValue(1);

		messageArea.setEditable(false);
	}

	public void setProgress(int progress) {
		progressBar.setValue(progress);
	}

	/**
	 * Fills the bar even if startProgress was never called; the stop is skipped when no timer
	 * exists.
	 */
	public void stopProgress() {
		progressBar.setValue(progressBar.getMaximum());
		if (timer == null)
			return;
		timer.stop();
	}

	public void setMessage(String message) {
		messageArea.setText(message);
	}

	public void startProgress(int max) {
		// A new timer is created on each call and fires timerListener every 1000 ms. The range
		// becomes 1..max, so startProgress(50) shows 1 of 50.
		timer = new Timer(1000, timerListener);
		progressBar.setValue(1);
		progressBar.setMaximum(max);
		progressBar.setMinimum(1);

		timer.start();
	}

	void onCancel(ActionEvent e) {
		// The flag is set before dispose, so a caller checking isCancelled after the dialog closes
		// sees true.
		cancelled = true;
		if (timer != null)
			timer.stop();
		dispose();
	}

	void onWindowClosing(WindowEvent e) {
		// Closing through the window frame clears the flag, so only the cancel button makes
		// isCancelled return true.
		cancelled = false;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
