/*
 * Adapts a JDBC Connection to KeepAliveSubject. The keep-alive action prepares and closes a fixed
 * statement, isConnected reports whether the connection is still open, the interval is returned as
 * given, and keep-alive is always enabled.
 */
package com.alvino.sentinel;

import com.alvino.global.KeepAliveManager;
import com.alvino.global.KeepAliveSubject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Class to maintain connections alive.
 *
 */
public class ConnectionKeepAlive implements KeepAliveSubject {

	private Connection connection;
	private int interval;
	private String id;
	/**
	 * Slot 0 is the statement text prepared on each keep-alive; slot 1 prefixes the keep-alive ID.
	 */
	private static String[] strings;
	static {
		strings=new String[] { decode(""), decode("") };
	}
/*
 * Decodes an obfuscated string constant.
 */
private static String decode(String w) {
	char[] x=w.toCharArray();
	for (int i = 0; i < x.length; i++) {
		int prime=i % 5;
		int key;
		switch (prime) {
		case 0:
			key = 106;
			break;
		case 1:
			key = 66;
			break;
		case 2:
			key = 124;
			break;
		case 3:
			key = 61;
			break;
		default:
			key = 92;
			break;
		}
		int newval = x[i] ^ key;
		x[i] = (char) newval;
		
	}
	return new String(x).intern();
}
	public ConnectionKeepAlive(Connection connection, String id, int interval)
	{
		this.connection=connection;
		this.interval=interval;
		this.id=id;
	}
	@Override
	public String getKeepAliveID() {
		String pid=connection.getClass().getName();
		// Combines the prefix, the connection class name, the caller's id and the connection
		// hashCode in hex, so different connections with the same id get different IDs.
		return strings[1]+pid+""+id+""+Integer.toHexString(connection.hashCode());
	}

	@Override
	public int getKeepAliveInterval() {
		return interval;
	}

	@Override
	public boolean isConnected() {
		try {
			return !connection.isClosed();
		} catch (SQLException e) {
			// A failed check counts as disconnected.
			return false;
		}
	}

	@Override
	public boolean isKeepAliveEnabled() {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.alvino.global.KeepAliveSubject#performKeepAliveAction()
	 */
	@Override
	public void performKeepAliveAction() {

		try {
			if (connection==null) return;
			PreparedStatement ps = connection.prepareStatement(strings[0]);
			if (ps==null) return;
			// The statement is prepared and closed, never executed.
			ps.close();
		} catch (SQLException e) {
			e.printStackTrace();
			// Only an SQLException unregisters this subject; other throwables are just printed.
			KeepAliveManager.unregisterSession(this);
		} catch (Throwable t)
		{
			t.printStackTrace();
			
		}
	}

}
