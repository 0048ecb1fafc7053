/*
 * Static helpers for the login dialogue: toMessage returns its text unchanged, and indexOfMatch
 * finds which known text a received line contains.
 */
package com.alvino.servermanager.telnet;

/**
 * Texts of the login dialogue. The failure texts the code knew are not visible in it: the list
 * is empty.
 */
class Messages {

	static final String[] failureTexts = new String[0];

	static String toMessage(String text) {
		return text;
	}

	/**
	 * The index of the first text that the line holds (equals when exact), or -1. An empty text
	 * names nothing and matches no line.
	 */
	static int indexOfMatch(String[] texts, String line, boolean exact) {
		// Example: with texts empty, fail, failed and the line login failed, a non-exact search
		// returns 1, because fail is found first.
		for (int i = 0; i < texts.length; i++) {
			String text = texts[i];
			if (text == null || text.length() == 0)
				continue;
			if (exact ? line.equals(text) : line.indexOf(text) >= 0)
				return i;
		}
		return -1;
	}
}
