/*
 * Exception carrying the SentinelContext it concerns, with or without a message.
 */
package com.alvino.sentinel;

public class ContextException extends Exception {
	SentinelContext context;
	public ContextException(SentinelContext context) {
		super();
		this.context = context;
	}

	public ContextException(String message, SentinelContext context) {
		super(message);
		this.context = context;
	}

	public SentinelContext getContext() {
		return context;
	}

}
