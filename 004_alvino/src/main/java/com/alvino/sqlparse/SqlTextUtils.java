package com.alvino.sqlparse;

public final class SqlTextUtils {

	/**
	 * Returns the line number at a given position in a string.
	 *
	 * @param input
	 *            the parse string
	 * @param position
	 *            the character position, zero based, in <code>input</code>.
	 * @return the line number, starting at 1.
	 */
	static int lineNumberAt(String input, int position) {
		// A newline exactly at position is counted, so it belongs to the following line. In
		// "ab\ncd", position 2 gives line 2 and position 1 gives line 1.
		int count = input.indexOf(10);
		int i = 0;
		while (count >= 0 && count <= position) {
			i++;
			count = input.indexOf(10, count + 1);
		}
		return i + 1;
	}

	/**
	 * Returns the start position of the line at the given character position in
	 * a string.
	 *
	 * @param input
	 *            the parse string
	 * @param position
	 *            the character position, zero based, in <code>input</code>.
	 * @return the zero based start position of the line.
	 */
	static int lineStartAt(String input, int position) {
		// position must be below the length. An empty string or a position equal to the length
		// throws StringIndexOutOfBoundsException.
		while (position > 0 && input.charAt(position) != 10) {
			position--;
		}

		// A newline at position itself also steps forward, matching lineNumberAt. In "ab\ncd",
		// positions 2 to 4 give 3, and positions 0 and 1 give 0.
		if (input.charAt(position) == 10) {
			position++;
		}

		return position;
	}

	/**
	 * Checks, ignoring case, whether a string matches a pattern with the wildcard
	 * characters "?" and "*". "?" matches exactly one character, "*" matches any
	 * number of characters. A null pattern or string is treated as empty.
	 *
	 * @param pattern
	 *            Pattern to match, for example "?OUSE" or "*ABC*".
	 * @param text
	 *            String to match.
	 * @return true, if string match succeeded, false otherwise.
	 */
	static boolean wildcardMatch(String pattern, String text) {
		int i = 0;
		int k = 0;
		int i1 = pattern == null ? 0 : pattern.length();
		// A null text has length 0. Each branch checks k against j1 before reading text, so a null
		// text matches only patterns made of "*".
		int j1 = text == null ? 0 : text.length();

		while (i < i1) {

			char ch = Character.toLowerCase(pattern.charAt(i++));
			if (ch == '?') {
				if (k >= j1)
					return false;
				k++;
			} else if (ch == '*') {
				if (i == i1)
					return true;

				int ch1 = pattern.charAt(i++);
				// skip following wildcards, each "?" still takes one character
				while (ch1 == '?' || ch1 == '*') {
					if (ch1 == '?') {
						if (k >= j1)
							return false;
						k++;
					}
					if (i == i1)
						return true;
					ch1 = pattern.charAt(i++);
				}
				ch1 = Character.toLowerCase((char) ch1);
				// Steps back so the recursive pattern starts with the literal ch1.
				i--;

				// try the rest of the pattern at each occurrence of its first character
				while (k < j1) {
					if (Character.toLowerCase(text.charAt(k)) == ch1
							&& wildcardMatch(pattern.substring(i), text.substring(k)))
						return true;
					k++;
				}
				return false;
			} else {
				if (k >= j1)
					return false;
				if (ch != Character.toLowerCase(text.charAt(k++)))
					return false;
			}
		}

		// The pattern is used up, so it matches only if the text is used up too: "AB" does not
		// match "abc".
		if (k >= j1)
			return true;

		return false;
	}
}
