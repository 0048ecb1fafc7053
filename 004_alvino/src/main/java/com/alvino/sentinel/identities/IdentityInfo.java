/*
 * An immutable wrapper around one identity id string, which is set once.
 */
package com.alvino.sentinel.identities;

/**
 * An identity a login dialog asks the password of.
 */
public class IdentityInfo {

	private final String identityId;

	public IdentityInfo(String identityId) {
		this.identityId = identityId;
	}

	public String getIdentityId() {
		return identityId;
	}
}
