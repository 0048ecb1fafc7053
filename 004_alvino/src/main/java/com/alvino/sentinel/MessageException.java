/*
 * Checked exception that carries only a message.
 */
package com.alvino.sentinel;

public class MessageException extends Exception {

	public MessageException(String message) {
		super(message);
	}
}
