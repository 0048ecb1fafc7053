/*
 * expectPatterns sets the patterns and clears the accumulated text, setActive gates all matching,
 * and each scan records where in the last buffer it stopped. matchIndex accumulates text across
 * buffers, while match and matchChoice append into the caller's buffer.
 */
package com.alvino.servermanager.telnet;

/**
 * Watches the received text for the expected prompts. The text is taken byte by byte; after
 * each byte the patterns are tried in order, and the first one the text ends with is the match.
 * getMatchEnd() then tells where in the buffer the match ended (0 when there was none).
 */
class ReplyMatcher {

	private String[] patterns = new String[0];
	private String[] choices = new String[0];
	/**
	 * Text accumulated by matchIndex across calls until expectPatterns clears it.
	 */
	private final StringBuffer seen = new StringBuffer();
	private int matchEnd;
	/**
	 * While false, every scan returns -1 without reading the buffer.
	 */
	private boolean active;

	void setActive(boolean active) {
		this.active = active;
	}

	void expectPattern(String pattern) {
		expectPatterns(new String[] { pattern });
	}

	void expectPatterns(String[] patterns) {
		this.patterns = patterns;
		seen.setLength(0);
	}

	void setChoices(String[] choices) {
		this.choices = choices;
	}

	int getMatchEnd() {
		return matchEnd;
	}

	/** Appends the bytes up to the match to sb; returns the index of the pattern matched, or -1. */
	int match(byte[] buf, int len, StringBuffer sb) {
		return scan(patterns, buf, len, sb);
	}

	int matchIndex(byte[] buf, int len) {
		return scan(patterns, buf, len, seen);
	}

	/** Like match, over the given choices, or those set by setChoices when null. */
	int matchChoice(String[] among, byte[] buf, int len, StringBuffer sb) {
		return scan(among != null ? among : choices, buf, len, sb);
	}

	private int scan(String[] expected, byte[] buf, int len, StringBuffer sb) {
		// Reset first, so a failed or inactive scan reports 0.
		matchEnd = 0;
		if (!active)
			return -1;
		for (int i = 0; i < len; i++) {
			// Each byte becomes one char, so only patterns of single-byte characters can match.
			sb.append((char) (buf[i] & 0xff));
			for (int p = 0; p < expected.length; p++) {
				if (expected[p] != null && endsWith(sb, expected[p])) {
					// Example: with the pattern login followed by colon and space, and a 10-byte
					// buffer holding CR, LF, that prompt and x, the match completes at index 8.
					// matchEnd is then 9 and x is left unread.
					matchEnd = i + 1;
					return p;
				}
			}
		}
		return -1;
	}

	private static boolean endsWith(StringBuffer sb, String pattern) {
		int start = sb.length() - pattern.length();
		// Looks only at the tail, so the cost per byte is bounded by the pattern length.
		return start >= 0 && sb.indexOf(pattern, start) == start;
	}
}
