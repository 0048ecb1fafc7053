/*
 * File store for a session's log, which ScriptDebugger writes results and errors to; its file sits
 * directly in the given directory, named after the store's name plus a fixed suffix.
 */
package com.alvino.debuger;

import java.io.File;

public class LogFile 
extends AbstractFileStore {
		
	File file3 = null;
	
	public LogFile(String name, File dir) {
		super(name, dir);
		file3 = new File(dir, getName() + decode(""));
	}
	
	public void prepare() {
	}
	
	public void open() throws Exception {
		return;
	}

	public File resolveFile() {
		return file3;
	}
	
	/**
	 * Closing only deletes the log file; prepare and open do nothing.
	 */
	public void close() {
		this.delete();
	}

	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// each character is XORed with a repeating five-value key
			int key;
			switch (i % 5) {
				case 0:
					key = 69;
					break;
				case 1:
					key = 62;
					break;
				case 2:
					key = 56;
					break;
				case 3:
					key = 71;
					break;
				default:
					key = 107;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}

}
