/*
 * Registry of per-system login settings chosen by banner text. find scans the static list in order
 * and returns the first handler whose banner occurs in the received text. The caller then reads
 * its window-size support, initial command and choices, and asks for the reply to each choice
 * offered.
 */
package com.alvino.servermanager.telnet;

import java.util.ArrayList;
import java.util.List;

/**
 * Login quirks of a kind of system, found by a text of its login banner. The systems the code
 * knew are not visible in it, so none is registered.
 */
class CommandHandler {

	private static final List<CommandHandler> handlers = new ArrayList<CommandHandler>();

	private final String banner;
	private final boolean windowSize;
	private final String initCommand;
	private final String[] choices;
	private final String defaultChoice;
	private final String[] replies;

	CommandHandler(String banner, boolean windowSize, String initCommand, String defaultChoice,
			String[] choices, String[] replies) {
		this.banner = banner;
		this.windowSize = windowSize;
		this.initCommand = initCommand;
		this.defaultChoice = defaultChoice;
		this.choices = choices;
		this.replies = replies;
	}

	/** The handler whose banner text the received text holds, or null. */
	static CommandHandler find(String text) {
		for (CommandHandler handler : handlers) {
			// An empty banner would match any text, so it is skipped.
			if (handler.banner.length() > 0 && text.indexOf(handler.banner) >= 0)
				return handler;
		}
		return null;
	}

	boolean supportsWindowSize() {
		return windowSize;
	}

	String getInitCommand() {
		return initCommand;
	}

	String[] getChoices() {
		return choices;
	}

	String getDefaultChoice() {
		return defaultChoice;
	}

	/** The reply to send when the given choice is offered. */
	String getReply(String choice) {
		// choices and replies are parallel, so replies[i] answers choices[i]. Example: with
		// choices a, b and replies 1, 2, getReply of b gives 2, and an unknown choice gives a bare
		// newline.
		for (int i = 0; i < choices.length; i++) {
			if (choices[i].equals(choice))
				return replies[i];
		}
		return "\n";
	}
}
