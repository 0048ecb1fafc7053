/*
 * A LinkedHashMap, so its named values keep insertion order. Title and text are fixed at
 * construction, the rest are set later, and priority stays 0 until set.
 */
package com.alvino.monitor_prc;

import java.util.LinkedHashMap;

/**
 * A message the Notifier sends: a title, a text, named values, a recipient.
 */
public class Alert extends LinkedHashMap {
	String title;
	String text;
	String recipient;
	String category;
	int priority;

	public Alert(String title, String text) {
		this.title = title;
		this.text = text;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
