/*
 * Runs a script of SQL statements on a fresh connection to the accessor's database. open connects,
 * splits the script, runs the first two statements between an optional setup statement and its
 * undo, and always disconnects at the end. A third statement runs only on one failure path.
 */
package com.alvino.debuger;

import com.alvino.global.SSLogger;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.db.ParsedStatement;
import com.alvino.ifxstudio.util.ServerStudioUtils;

import java.sql.SQLException;

public class SqlExecutor 
	implements ConfigStore { 

	protected static final String EMPTY_STRING = "";	
	
	String script;
	DatabaseSession session;
	DatabaseAccessor accessor;
	
	protected void setScript(String script) {
		this.script = script;
	}
	
	public SqlExecutor(DatabaseAccessor initialAccessor) {
		setAccessor(initialAccessor);
	}
	
	public boolean isAvailable() { return false; } 

	public ConfigStore getNext() { return null; }

	public void reset() {}
	
	public void open() throws Exception {
		// Without a script, nothing is connected or run.
		if (getScript() == null) {
			return;
		}
		
		// The finally block's close clears the session after every run, so each open normally
		// connects anew.
		if (getSession() == null) {
			setSession(ConnectionManager.connect(getAccessor().getSession().getProfileName(), getAccessor().getSession(), 5));
		}
				
		if (getSession() == null) {
			throw new SQLException(decode(EMPTY_STRING));
		}
					
		final DatabaseAccessor da = getSession().createAccessor(getAccessor().getDatabase());
		String script = getScript();
		// When the script contains the marker text, that text is removed before splitting.
		boolean needsFix = script.indexOf(decode(EMPTY_STRING)) > -1;
		
		if (needsFix) {
	 		script = ServerStudioUtils.replaceString(script, decode(EMPTY_STRING), "");
		}
		
		ParsedStatement[] pStmnts = da.splitBatch(script);
					
		if (pStmnts == null) {
			throw new Exception(decode(EMPTY_STRING));
		}
			
		int cnt = pStmnts.length;

		// Fewer than two statements is an error, since statements 0 and 1 are always run.
		if (cnt < 2) {
			throw new Exception(decode(EMPTY_STRING));
		}

		boolean needsUnset = false;
		boolean failed = false;
		
		try {
			try {
				try {
					// The setup statement is optional: if it fails, needsUnset stays false and no
					// undo statement runs.
					da.executeImmediate(decode(EMPTY_STRING));
					needsUnset = true;
				}
				catch (Exception e) {
					// a failure here is only logged, the remaining statements still run
					SSLogger.getLogger(this).debug(decode(EMPTY_STRING)
						+ da.getDatabase() + ""
						+ da.getSession().getServerName());							
				}
				
				da.executeImmediate(pStmnts[0]);
				
				try {
					da.executeImmediate(pStmnts[1]);
				}
				catch (Exception e) {
					failed = true;
					//and then rethrown
					throw e;
				}
				if (needsUnset) {
					da.executeImmediate(decode(EMPTY_STRING));
				}
			}
			catch (Exception e) {
				// After a failure with the setup applied, the undo runs and the error is rethrown;
				// if the undo itself fails, its exception replaces the first.
				if (needsUnset) {
					da.executeImmediate(decode(EMPTY_STRING));
					throw e;
				}
				// Example: exactly three statements, the setup failed and statement 1 failed. Then
				// ok is true, so statement 2 runs when the marker was removed, and the first error
				// is still rethrown.
				boolean ok = failed && pStmnts.length == 3;
					
				if (!ok) {
					throw e;
				}
				// run the third statement; its failure is only printed
				if (needsFix) {
					try {
						da.executeImmediate(pStmnts[2]);
					}
					catch (Exception e2) {
						System.out.println(decode(EMPTY_STRING));
						System.out.println(pStmnts[2]);
						e2.printStackTrace();
					}
				}
				throw e;
			}
		}
		finally {
			close();
		}
	}

	protected String getScript() {
		return this.script;
	}

	protected DatabaseSession getSession() {
		return this.session;
	}
	
	protected void setSession(DatabaseSession session) {
		this.session = session;
	}
	
	protected DatabaseAccessor getAccessor() {
		return this.accessor;
	}
	
	protected void setAccessor(DatabaseAccessor accessor){
		this.accessor = accessor;
	}

	/**
	 * Uses the original accessor's driver, so it still works after close has dropped the session.
	 */
	public String formatError(SQLException e) {
		return getAccessor().getSession().getDriver().formatError(e);
	}
	
	/**
	 * A failed disconnect is only printed; the session is cleared anyway.
	 */
	public void close() {
		if (getSession() != null) {
			try {				
				getSession().disconnect();
			}
			catch (SQLException se) {
				se.printStackTrace();
			}
			setSession(null);
		}
	}

	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// each character is XORed with a repeating five-value key
			int key;
			switch (i % 5) {
				case 0:
					key = 12;
					break;
				case 1:
					key = 96;
					break;
				case 2:
					key = 39;
					break;
				case 3:
					key = 81;
					break;
				default:
					key = 93;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}

}
