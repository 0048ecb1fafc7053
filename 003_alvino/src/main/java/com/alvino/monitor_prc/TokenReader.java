/*
 * Splits the text at CR and LF; since StringTokenizer merges runs of delimiters, empty lines are
 * skipped. nextToken moves forward, while token(index) rescans from the start each time; both
 * throw once the tokens run out.
 */
package com.alvino.monitor_prc;

import java.util.StringTokenizer;

/**
 * Reads the fields of a key file's text, one after the other or by number.
 */
public class TokenReader {
	String text;
	StringTokenizer tokens;

	public TokenReader(String text) {
		this.text = text;
		tokens = new StringTokenizer(text, "\r\n");
	}

	public String nextToken() {
		return tokens.nextToken();
	}

	public String token(int index) {
		StringTokenizer t = new StringTokenizer(text, "\r\n");
		for (int i = 0; i < index; i++) {
			t.nextToken();
		}
		return t.nextToken();
	}
}
