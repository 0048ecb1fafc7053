/*
 * Token codes shared with Lexer, plus a small value type for one scanned token. Keyword codes
 * start at 256 and the general classes sit at 1024 to 1026, apart from single characters, which
 * the lexer returns as their own char values. A Token records its kind, start offset and text, and
 * derives its length and end from that text.
 */
package com.alvino.deploymentmanager.parse;

public class Token {

	public static final int STRING = 1024;
	public static final int NUMBER = 1025;
	public static final int IDENTIFIER = 1026;
	public static final int TOKEN_256 = 256;
	public static final int TOKEN_257 = 257;
	public static final int TOKEN_258 = 258;
	public static final int TOKEN_259 = 259;
	public static final int TOKEN_260 = 260;
	public static final int TOKEN_261 = 261;
	public static final int TOKEN_262 = 262;
	public static final int TOKEN_263 = 263;
	public static final int TOKEN_264 = 264;
	public static final int TOKEN_265 = 265;
	public static final int TOKEN_266 = 266;
	public static final int TOKEN_267 = 267;
	public static final int TOKEN_268 = 268;
	public static final int TOKEN_269 = 269;
	public static final int TOKEN_271 = 271;

	int kind;
	int offset;
	String text;

	Token(int type, int offset, String text) {
		// A null text becomes empty, so getLength and getEnd still work and report no length.
		if (text == null) {
			text = "";
		}
		this.kind=type; this.offset = offset; this.text = text;}
	/**
	 * Measured from the stored text, not the source span, so a quoted literal with a doubled quote
	 * comes out one character shorter per pair.
	 */
	int getLength() { return text.length(); }
	int getEnd() { return offset + text.length();}
}
