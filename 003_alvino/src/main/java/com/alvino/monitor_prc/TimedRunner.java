/*
 * Runs one store task, calling ThreadRegistry.begin with a name built from a prefix and the task's
 * hash code, and ThreadRegistry.end in finally. An exception from execute is kept in error instead
 * of propagating. The elapsed time is then stored on both the runner and the task, and finished is
 * set even when execute failed.
 */
package com.alvino.monitor_prc;

class TimedRunner implements Runnable {
	AbstractStore task;
	long elapsedMillis;
	boolean finished;
	Exception error;
	private final ThreadRegistry owner;
	private static String prefix = decode("");

	TimedRunner(ThreadRegistry xwall, AbstractStore task) {
		owner = xwall;
		elapsedMillis = 0;
		finished = false;

		this.task = task;
	}

	public void run() {
		try {
			ThreadRegistry.begin(prefix + task.hashCode());

			long time = System.currentTimeMillis();

			try {
				task.execute();
			} catch (Exception e) {
				error = e;
			}

			elapsedMillis = System.currentTimeMillis() - time;
			task.elapsed = elapsedMillis;
			finished = true;

		} finally {
			ThreadRegistry.end();
		}
	}

	// XOR-decodes an obfuscated string literal
	private static String decode(String str) {
		char[] chars = str.toCharArray();

		for (int pos = 0; pos < chars.length; pos++) {
			int key;
			switch (pos % 5) {
				case 0:
					key = 89;
					break;
				case 1:
					key = 76;
					break;
				case 2:
					key = 124;
					break;
				case 3:
					key = 4;
					break;
				default:
					key = 120;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
		}

		return new String(chars).intern();
	}
}
