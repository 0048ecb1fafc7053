/*
 * User and host are public and may change after construction. autoLogin and initialInput are final
 * and fixed when the matcher is built.
 */
package com.alvino.monitor_prc;

/**
 * The login of a terminal session: who logs in where, whether the login runs by itself, and the
 * input to send once logged in.
 */
public class InputMatcher {

	public String userName;
	public String hostName;
	private final boolean autoLogin;
	private final String initialInput;

	public InputMatcher(String userName, String hostName, boolean autoLogin, String initialInput) {
		this.userName = userName;
		this.hostName = hostName;
		this.autoLogin = autoLogin;
		this.initialInput = initialInput;
	}

	public boolean isAutoLogin() {
		return autoLogin;
	}

	public String getInitialInput() {
		return initialInput;
	}
}
