/*
 * Polls for a SQL script file and runs it. Each open reads the file under getFile(); if it has
 * text, open deletes it, hands the text to the SqlExecutor and writes the display name to the
 * LogFile.
 */
package com.alvino.debuger;

import com.alvino.ifxstudio.util.ServerStudioUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.SQLException;

public class ScriptDebugger 
extends AbstractFileStore {
		
	SqlExecutor executor;
	LogFile logger;
	File file2 = null;
	
	public ScriptDebugger(String name, File dir) {
		super(name, dir);
		file2 = new File(getFile(), getName() + decode("")); 
	}
	
	public void prepare() {
	}
	
	public boolean isAvailable() {
		return false;
	}
	
	public File resolveFile() {
		return file2;
	}
	
	public void open() throws Exception {
		try {
			String ccontents = this.readContents();
			
			if (!ServerStudioUtils.isEmpty(ccontents)) {
				// Deleting before execution means the next tick finds no file, so a script runs
				// once even if it fails.
				delete();
				
				getExecutor().setScript(ccontents);
				getExecutor().open();
				getLogger().writeContents(getDisplayName());
			}
		}
		catch (FileNotFoundException fnf) {
			// a missing script file is ignored
		}
		catch (SQLException se) {
			// SQL errors go to the log, formatted by the driver and prefixed, instead of reaching
			// the caller; other exceptions are rethrown to it.
			getLogger().writeContents(withPrefix(getExecutor().formatError(se)));
		}
		catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Disconnects, deletes the log file, then deletes any remaining script.
	 */
	public void close() {
		getExecutor().close();
		getLogger().close();
		
		delete();
	}	
	
	protected SqlExecutor getExecutor() {
		return this.executor;
	}

	protected void setExecutor(SqlExecutor executor) {
		this.executor = executor;
	}
	
	public LogFile getLogger() {
		return this.logger;
	}
	
	public void setLogger(LogFile logger) {
		this.logger = logger;
	}

	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// each character is XORed with a repeating five-value key
			int key;
			switch (i % 5) {
				case 0:
					key = 107;
					break;
				case 1:
					key = 74;
					break;
				case 2:
					key = 101;
					break;
				case 3:
					key = 12;
					break;
				default:
					key = 43;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}

}
