/*
 * Holds the token codes that the tokenizer returns and a small token record. Codes 1024 to 1026
 * mark string, number and word tokens, and codes from 256 upward are assigned to keywords. A token
 * stores its code, the offset where it starts and its text.
 */
package com.alvino.permission.parse;

public class Token {

	public static final int TOKEN_STRING = 1024;
	public static final int TOKEN_NUMBER = 1025;
	public static final int TOKEN_WORD = 1026;

	public static final int KEYWORD_256 = 256;
	public static final int KEYWORD_257 = 257;
	public static final int KEYWORD_258 = 258;
	public static final int KEYWORD_259 = 259;
	public static final int KEYWORD_260 = 260;

	public static final int KEYWORD_261 = 261;
	public static final int KEYWORD_262 = 262;
	public static final int KEYWORD_263 = 263;
	public static final int KEYWORD_264 = 264;
	public static final int KEYWORD_265 = 265;

	public static final int KEYWORD_266 = 266;
	public static final int KEYWORD_267 = 267;
	public static final int KEYWORD_268 = 268;
	public static final int KEYWORD_269 = 269;
	public static final int KEYWORD_271 = 271;

	int code;
	int offset;
	String text;


	Token(int code, int offset, String text) {
		// A null text becomes the empty string, so getLength and getEnd never meet a null and
		// return 0 past the offset.
		if (text == null) {
			text = "";
		}
		this.code = code;
		this.offset = offset;
		this.text = text;
	}


	int getLength() {
		return text.length();
	}


	/**
	 * Exclusive end index: offset 4 with text "abc" gives 7.
	 */
	int getEnd() {
		return offset + text.length();
	}
}
