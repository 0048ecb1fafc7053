/*
 * Character span [start, start + length) in the stripped input; the token form runs from the first
 * token's offset through the end of the second token's text.
 */
package com.alvino.deploymentmanager.parse;

class Range {
	int start;
	int length;
	Range(int pstart, int plength) {
		start = pstart;
		length = plength;
	}
	Range(Token tokenStart, Token tokenEnd) {
		start = tokenStart.offset;
		length = (tokenEnd.offset + tokenEnd.getLength()) - start;
	}
}
