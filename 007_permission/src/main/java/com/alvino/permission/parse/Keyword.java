/*
 * Pairs a token code with the text that the tokenizer compares, ignoring case, against each
 * scanned identifier.
 */
package com.alvino.permission.parse;

class Keyword {

	int code;
	String text;

	Keyword (int code, String text) {
		this.code = code;
		this.text = text;
	}
}
