/*
 * Stores a throwable and a detail string in its own fields rather than as the standard cause;
 * toString delegates to the stored throwable.
 */
package com.alvino.sentinel;

public class WrappedException extends Exception {
	Throwable cause;
	String detail;
	
	public WrappedException(Throwable cause, String detail) {
		super();
		this.cause = cause;
		this.detail = detail;
	}

	public Throwable getThrowable() {
		return cause;
	}

	public void setThrowable(Throwable cause) {
		this.cause = cause;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String toString() {
		return getThrowable().toString();
	}

}
