/*
 * Static log and folder settings shared by the whole service, plus one lazily built instance that
 * holds the host identity, properties and per-target alert entries. init should run after logDir
 * and storageDir are set, since log falls back to standard error when logDir does not exist.
 */
package com.alvino.monitor_prc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Properties;

/**
 * The service's log, its folders, its settings and the host identity of its key files.
 */
public class AppLog {
	public static String logDir = ".";
	public static String storageDir = ".";
	public static long timestamp;
	public static String extraData;
	public static boolean updatesDisabled;
	public static boolean noWrite;
	public static boolean readOnly;
	public static boolean enabled;
	static AppLog instance;

	public String hostId;
	public String hostHash;
	public Properties properties = new Properties();
	/** The alert settings of each monitored target. */
	public HashMap entries = new HashMap();

	/**
	 * Synchronized so that two threads asking at the same time both get the same instance.
	 */
	public static synchronized AppLog getInstance() {
		if (instance == null) {
			instance = new AppLog();
		}
		return instance;
	}

	public static void init() {
		new File(logDir).mkdirs();
		new File(storageDir).mkdirs();
	}

	public static byte[] readBytes(File file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	public static String readText(File file) throws IOException {
		// Decodes with the platform's default charset.
		return new String(readBytes(file));
	}

	public static synchronized void log(String message) {
		try {
			// Opens service.log in append mode on every call and closes it again, so each line is
			// written out before log returns. A failure to write sends the message to standard
			// error instead.
			FileWriter out = new FileWriter(new File(logDir, "service.log"), true);
			out.write(new Timestamp(System.currentTimeMillis()) + " " + message + "\n");
			out.close();
		} catch (IOException e) {
			System.err.println(message);
		}
		if (enabled) {
			System.out.println(message);
		}
	}

	public static void logError(String message) {
		log(message);
		System.err.println(message);
	}

	public static void debug(String message) {
		log(message);
	}

	public CacheEntry getEntry(String target) {
		return (CacheEntry) entries.get(target);
	}
}
