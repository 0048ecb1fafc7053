/*
 * Tracks one recurring error: the latest exception, how often it has repeated, and when the run
 * started and last recurred. Callers use recordThrottled to suppress duplicate reports within a
 * window of minutes.
 */
package com.alvino.monitor_prc;

public class ErrorTracker {

	protected int count;
	protected long firstTime;
	protected long lastTime;
	protected Exception error;

	public ErrorTracker() {
	}

	public void reset() {
		firstTime = 0;
		lastTime = 0;
		error = null;
		count = 0;
	}

	public int getCount() {
		return count;
	}

	public long getFirstTime() {
		return firstTime;
	}

	public long getLastTime() {
		return lastTime;
	}

	public long getElapsedMinutes() {
		// Integer division truncates, so a span of 150000 ms gives 2 minutes.
		return (lastTime - firstTime) / (long) (60 * 1000);
	}

	public Exception getError() {
		return error;
	}

	public boolean matchesMessage(String message) {
		return (message == null ? "" : message).equals(getMessage());
	}

	public String getMessage() {
		String message = error == null ? "" : error.getMessage();
		// Both a missing error and a null exception message become the empty string, which is the
		// same form matchesMessage and recordThrottled compare against.
		return message == null ? "" : message;
	}

	public void recordError(String message) {
		setError(new Exception(message));
	}

	public void setError(Exception e) {
		error = e;
	}

	/**
	 * Returns true only when the message equals the stored one and either minutes is 0 or the run
	 * began less than minutes ago. Otherwise it starts a new run with count 1 and returns false.
	 */
	public synchronized boolean recordThrottled(String message, int minutes) {
		long time = System.currentTimeMillis();

		if (message == null) {
			message = "";
		}

		boolean dupError = message.equals(getMessage());

		// a repeated error counts as throttled while it is still within the time window
		if (dupError && (minutes == 0 || (firstTime != 0
				&& (time - firstTime) / (long) (60 * 1000) < minutes))) {
			lastTime = time;
			count++;
			return true;
		}

		error = new Exception(message);
		lastTime = time;
		firstTime = time;
		count = 1;

		return false;
	}

}
