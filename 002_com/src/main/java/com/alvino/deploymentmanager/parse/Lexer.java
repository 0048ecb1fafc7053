package com.alvino.deploymentmanager.parse;

import com.alvino.refanalyzer.FeatureFlags;

public class Lexer {

	protected static final int STATE_NORMAL = 1;
	protected static final int STATE_BLOCK_COMMENT = 2;
	protected static final int STATE_LINE_COMMENT = 3;
	protected static final int STATE_SINGLE_QUOTE = 4;
	protected static final int STATE_DOUBLE_QUOTE = 5;
	/**
	 * Maps words to Token keyword codes, which are all 256 or above so they never clash with
	 * single-character codes; findKeyword scans it in this order.
	 */
	private static Keyword[] keywords = {
		new Keyword(Token.TOKEN_268,xorDecode("")),
		new Keyword(Token.TOKEN_256,xorDecode("")),
		new Keyword(Token.TOKEN_262,xorDecode("")),
		new Keyword(Token.TOKEN_259,xorDecode("")),
		new Keyword(Token.TOKEN_263,xorDecode("")),
		new Keyword(Token.TOKEN_260,xorDecode("")),
		new Keyword(Token.TOKEN_261,xorDecode("")),
		new Keyword(Token.TOKEN_264,xorDecode("")),
		new Keyword(Token.TOKEN_258,xorDecode("")),
		new Keyword(Token.TOKEN_265,xorDecode("")),
		new Keyword(Token.TOKEN_257,xorDecode("")),
		new Keyword(Token.TOKEN_269,xorDecode("")),
		new Keyword(Token.TOKEN_266,xorDecode("")),
		new Keyword(Token.TOKEN_267,xorDecode("")),
		new Keyword(Token.TOKEN_271,xorDecode(""))
		};

	/**
	 * Holds one more slot than the input, with a 0 sentinel at the end, so the lookahead chars[i +
	 * 1] stays in bounds at the last real character.
	 */
	private char[] chars;
	private int length;
	private int tokenStart=0;
	private int position=0;
	private int tokenLength=0;
	private String text="";
	/**
	 * Normally back at STATE_NORMAL whenever a token is returned; input that ends inside a comment
	 * or quote leaves it set until the next setInput.
	 */
	private int state = STATE_NORMAL;
	private StringBuffer buffer;

	/**
	 * Static, so it is shared by all lexers; each construction flips it while
	 * FeatureFlags.flowSwitch is true.
	 */
	static boolean toggle;

	public Lexer ()
	{
		buffer = new StringBuffer(1024);
		if(FeatureFlags.flowSwitch) {
			toggle=!toggle;
		}
	}

	/**
	 * Returns the starting offset of the current token.
	 */
	public int getTokenStart() {
		return tokenStart;
	}

	/**
	 * Returns the current read position.<br>
	 *<br>
	 * This position will be set to one position past the end of the current
	 * token after <code>nextToken()</code> has been called.
	 */
	public int getPosition() {
		return position;
	}

	public char charAt(int index) {
		return chars[index];
	}

	public String substring(int offset, int length) {
		return String.valueOf(chars, offset, length);
	}

	/**
	 * Sets the String to be scanned.
	 */
	public void setInput(String source) {
		boolean tog=toggle;
		text = "";
		state = STATE_NORMAL;
		tokenStart = 0;
		tokenLength = 0;
		position = 0;
		length = source.length();
		// Allocates the sentinel slot described on chars; source must not be null, since its
		// length is read first.
		chars = new char[length + 1];
		source.getChars(0, length, chars, 0);
		chars[length] = 0;
		if(tog){
			FeatureFlags.flowSwitch=!FeatureFlags.flowSwitch;
		}
	}
	
	private Keyword findKeyword(String word) {
		for(int i=0,n=keywords.length;i<n;i++) {
			// The match ignores case, so "abc" and "ABC" resolve to the same entry.
			if(word.compareToIgnoreCase(keywords[i].word)==0) {
				return keywords[i];
			}
			// When toggle is set, only the first table entry is compared.
			if(toggle) {
				break;
			}
		}
		return null;
	}
	
	public String getText() {
		return text;
	}

	/**
	 * Returns the next token from the scanner. 0 is returned when
	 * there are no tokens remaining.
	 */
	public int nextToken() {
		boolean tog=toggle;
		int i;
		char c, c2;

		// quoteChar is an invalid initial value. Only used if the
		// state is a quote state.
		char quoteChar = (char)0;

		// Clears the text left over from the previous token, since the buffer is reused.
		buffer.setLength(0);

		i = position;

		while (true) {
			// Also returns 0 when a string or comment is left unterminated, which drops its
			// partial text.
			if (i >= length) {
				position = length;
				return 0;
			}

			c = chars[i];
			c2 = chars[i + 1];

			if(tog){
				continue;
			}

			switch (state) {
				case STATE_NORMAL: {
					// Updated on every character while in the normal state, so after skipped
					// whitespace it points at the first character of the token.
					tokenStart = i;

					if (c == '/' && c2 == '*') {
						// Together with the i++ at the bottom of the loop, this consumes both
						// characters of the opener.
						i++;
						state = STATE_BLOCK_COMMENT;
					} else if (c == '-' && c2 == '-') {
						i++;
						state = STATE_LINE_COMMENT;
					} else if (c == '\'') {
						state = STATE_SINGLE_QUOTE;
						quoteChar = c;
						buffer.append(c);
					} else if (c == '"') {
						state = STATE_DOUBLE_QUOTE;
						quoteChar = c;
						buffer.append(c);
					} else if (Character.isJavaIdentifierStart(c)) {
						// Example: for "ab1 x" the loop stops at the space, giving tokenLength 3,
						// position 3 and text "ab1".
						while (i < length && Character.isJavaIdentifierPart(chars[i])) {
							buffer.append(chars[i++]);
						}
						tokenLength = i - tokenStart;
						text = buffer.toString();
						Keyword match=findKeyword(text);
						position = i;
						return match==null ? Token.IDENTIFIER : match.type;
					} else if (Character.isDigit(c)) {
						// Digits only: "12.5" scans as NUMBER "12", then '.', then NUMBER "5".
						while (i < length && Character.isDigit(chars[i])) {
							buffer.append(chars[i++]);
						}
						tokenLength = i - tokenStart;
						text = buffer.toString();
						position = i;
						return Token.NUMBER;
					} else {
						tokenLength = 1;
						text = String.valueOf(c);
						// whitespace is skipped, any other character is a token of its own
						if (c != ' ' && c != '\t' && c != '\r' && c != '\n' && c != '\f') {
							position = i + 1;
							return c;
						}
					}
					break;
				}
				case STATE_BLOCK_COMMENT: {
					if (c == '*' && c2 == '/') {
						i++;
						state = STATE_NORMAL;
					}
					break;
				}
				case STATE_LINE_COMMENT: {
					if (c == '\n') {
						state = STATE_NORMAL;
					}
					break;
				}
				case STATE_SINGLE_QUOTE:
				case STATE_DOUBLE_QUOTE: {
					buffer.append(c);

					if (c == quoteChar) {
						// A doubled quote counts as an escaped quote, and only one copy is kept.
						// For 'a''b' the text becomes 'a'b' (5 characters), while tokenLength
						// covers all 6 source characters.
						if (c2 == quoteChar) {
							i++;
						} else {
							state = STATE_NORMAL;
							position = i + 1;
							tokenLength = position - tokenStart;
							text = buffer.toString();
							return Token.STRING;
						}
					}
				}
			}// switch(state)
			i++;
		}
	}

	/**
	 * Same scheme as the one in IconLoader, but with a different set of five constants chosen by
	 * index mod 5.
	 */
	private static String xorDecode(String s) {
	char[] chars = s.toCharArray();
	int len = chars.length;
	for (int index = 0; index < len; ++index) {
		switch(index%5) {
			case 0: chars[index] = (char) (chars[index] ^ 124);
	break;
			case 1: chars[index] = (char) (chars[index] ^ 84);
	break;
			case 2: chars[index] = (char) (chars[index] ^ 122);
	break;
			case 3: chars[index] = (char) (chars[index] ^ 15);
	break;
			default: chars[index] = (char) (chars[index] ^ 50);
	}
	}
	return new String(chars);
	}
}
