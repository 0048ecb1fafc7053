/*
 * Pairs a token type code with its keyword text, both fixed at construction.
 */
package com.alvino.deploymentmanager.parse;

/**
 * A keyword of the lexer: its token type and its word.
 */
class Keyword {
	final int type;
	final String word;

	Keyword(int type, String word) {
		this.type = type;
		this.word = word;
	}
}
