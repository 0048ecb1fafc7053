/*
 * An immutable record of user, server, host, identity and key bytes, each set once in the
 * constructor.
 */
package com.alvino.sentinel.identities;

/**
 * A stored identity: user, server, host, identity and its key.
 */
public class IdentityProfile {

	private final String userName;
	private final String serverName;
	private final String hostName;
	private final String identity;
	private final byte[] keyData;

	public IdentityProfile(String userName, String serverName, String hostName, String identity, byte[] keyData) {
		this.userName = userName;
		this.serverName = serverName;
		this.hostName = hostName;
		this.identity = identity;
		// The key array is stored as passed, and getKeyData returns that same array, so changes
		// made through either reference show in the profile.
		this.keyData = keyData;
	}

	public String getUserName() {
		return userName;
	}

	public String getServerName() {
		return serverName;
	}

	public String getHostName() {
		return hostName;
	}

	public String getIdentity() {
		return identity;
	}

	public byte[] getKeyData() {
		return keyData;
	}
}
