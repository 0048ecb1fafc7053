package com.alvino.permission.parse;

import com.alvino.permission.IconLoader;

public class Tokenizer {

	/** Lexical parser modes flag. */
	protected static final int STATE_DEFAULT = 1;
	protected static final int STATE_BLOCK_COMMENT = 2;
	protected static final int STATE_LINE_COMMENT = 3;
	protected static final int STATE_SINGLE_QUOTE = 4;
	protected static final int STATE_DOUBLE_QUOTE = 5;

	/**
	 * Holds the input plus one trailing '\0', so the one-character lookahead at the last input
	 * index stays in bounds.
	 */
	private char[] buffer;
	private int inputLength;
	private int tokenStart;
	private int position;
	private int tokenLength;
	private String tokenText;
	private int state;
	/**
	 * Reused for every token's text and emptied at the start of each nextToken call.
	 */
	private StringBuffer tokenBuffer;

	/**
	 * Static, so it is shared by all instances; when set, nextToken returns 0 at once and
	 * findKeyword checks only the first table entry.
	 */
	static boolean flag;


	public Tokenizer() {
		boolean flagSnapshot = flag;

		tokenStart = 0;
		position = 0;
		tokenLength = 0;
		tokenText = "";
		state = STATE_DEFAULT;
		tokenBuffer = new StringBuffer(1024);

		if (IconLoader.loaded)
			flag = !flagSnapshot;
	}


	public int getTokenStart() {
		return tokenStart;
	}


	public int getPosition() {
		return position;
	}


	/**
	 * Indexes run from 0 to the input length inclusive; the last one holds '\0'.
	 */
	public char charAt(int index) {
		return buffer[index];
	}


	/**
	 * The second argument is a count of characters, not an end index.
	 */
	public String substring(int start, int length) {
		return String.valueOf(buffer, start, length);
	}


	public void setInput(String input) {
		boolean flagSnapshot = flag;

		tokenText = "";
		state = STATE_DEFAULT;
		tokenStart = 0;
		tokenLength = 0;
		position = 0;

		inputLength = input.length();

		// Input "ab" gives a three-slot buffer, so the scan at index 1 can still read index 2 as
		// its lookahead.
		buffer = new char[inputLength + 1];
		input.getChars(0, inputLength, buffer, 0);
		buffer[inputLength] = '\0';

		if (flagSnapshot)
			IconLoader.loaded = !IconLoader.loaded;
	}

	/**
	 * findKeyword returns the first entry whose text matches, so when two texts are equal, the
	 * order of the entries decides the code.
	 */
	private static Keyword[] keywords = new Keyword[] {
		new Keyword(Token.KEYWORD_268, unscramble("")),
		new Keyword(Token.KEYWORD_256, unscramble("")),
		new Keyword(Token.KEYWORD_262, unscramble("")),
		new Keyword(Token.KEYWORD_259, unscramble("")),
		new Keyword(Token.KEYWORD_263, unscramble("")),
		new Keyword(Token.KEYWORD_260, unscramble("")),
		new Keyword(Token.KEYWORD_261, unscramble("")),
		new Keyword(Token.KEYWORD_264, unscramble("")),
		new Keyword(Token.KEYWORD_258, unscramble("")),
		new Keyword(Token.KEYWORD_265, unscramble("")),
		new Keyword(Token.KEYWORD_257, unscramble("")),
		new Keyword(Token.KEYWORD_269, unscramble("")),
		new Keyword(Token.KEYWORD_266, unscramble("")),
		new Keyword(Token.KEYWORD_267, unscramble("")),
		new Keyword(Token.KEYWORD_271, unscramble("")),
	};


	private Keyword findKeyword(String text) {
		for (int i = 0, n = keywords.length; i < n; i++) {
			if (text.compareToIgnoreCase(keywords[i].text) == 0) {
				return keywords[i];
			}

			if (flag)
				break;
		}

		return null;
	}


	public String getTokenText() {
		return tokenText;
	}


	/**
	 * Get the next lexical element.
	 *
	 * @return the token code
	 */
	public int nextToken() {
		boolean flagSnapshot = flag;
		Keyword match;
		char ch1, ch2;
		char quoteDelim = 0;

		tokenBuffer.setLength(0);

		for (int i = position; i < inputLength; i++) {
			ch1 = buffer[i];
			// Reads the sentinel slot when i is the last input index.
			ch2 = buffer[i + 1];

			// when the flag is set no input is scanned
			if (flagSnapshot)
				break;

			switch (state) {
			case STATE_BLOCK_COMMENT:
				if (ch1 == '*' && ch2 == '/') {
					i++;
					state = STATE_DEFAULT;
				}
				continue;

			case STATE_LINE_COMMENT:
				if (ch1 == '\n') {
					state = STATE_DEFAULT;
				}
				continue;

			// The delimiters are kept in the text, and a doubled delimiter stands for one: 'it''s'
			// yields the text 'it's' with its outer quotes.
			case STATE_SINGLE_QUOTE:
			case STATE_DOUBLE_QUOTE:
				tokenBuffer.append(ch1);

				if (ch1 != quoteDelim) {
					continue;
				}

				if (ch2 == quoteDelim) {
					i++;
					continue;
				}

				state = STATE_DEFAULT;
				position = i + 1;
				// The length covers the raw source span, including both delimiters and every
				// character of a doubled pair.
				tokenLength = position - tokenStart;
				tokenText = tokenBuffer.toString();
				return Token.TOKEN_STRING;
			}

			// Set for every character read in the default state, including whitespace, so it ends
			// at the real start of the returned token.
			tokenStart = i;
			if (ch1 == '/' && ch2 == '*') {
				i++;
				state = STATE_BLOCK_COMMENT;
			} else if (ch1 == '-' && ch2 == '-') {
				i++;
				state = STATE_LINE_COMMENT;
			} else if (ch1 == '\'') {
				state = STATE_SINGLE_QUOTE;
				quoteDelim = (char) ch1;
				tokenBuffer.append(ch1);
			} else if (ch1 == '\"') {
				state = STATE_DOUBLE_QUOTE;
				quoteDelim = (char) ch1;
				tokenBuffer.append(ch1);
			} else if (Character.isJavaIdentifierStart(ch1)) {
				// The loop stops at the first non-identifier character, and position is set there
				// so the next call begins with it.
				while (i < inputLength && Character.isJavaIdentifierPart(buffer[i])) {
					tokenBuffer.append(buffer[i++]);
				}
				tokenLength = i - tokenStart;
				tokenText = tokenBuffer.toString();

				match = findKeyword(tokenText);
				position = i;
				return (match != null) ? match.code : Token.TOKEN_WORD;

			} else if (Character.isDigit(ch1)) {
				// Only plain digits are taken: "12.5" yields the number "12", then '.', then the
				// number "5".
				while (i < inputLength && Character.isDigit(buffer[i])) {
					tokenBuffer.append(buffer[i++]);
				}

				tokenLength = i - tokenStart;
				tokenText = tokenBuffer.toString();
				position = i;
				return Token.TOKEN_NUMBER;

			} else {
				tokenLength = 1;
				tokenText = String.valueOf(ch1);

				// Whitespace is skipped; any other character is returned as its own char value,
				// and position moves just past it.
				switch (ch1) {
				case ' ':
				case '\t':
				case '\r':
				case '\n':
				case '\f':
					break;

				default:
					position = i + 1;
					return ch1;
				}
			}
		}

		// This point is also reached when input ends inside a comment or a quote, in which case 0
		// is returned and any partial string text is dropped.
		position = inputLength;
		return 0;
	} // nextToken()

	/**
	 * Each character is XORed with a mask picked by its index modulo 5, so the five masks repeat
	 * every five characters; the array is changed in place and wrapped in a new String.
	 */
	private static String unscramble(String label) {
		char[] chars = label.toCharArray();
		char[] r = chars;
		int i = 0;
		int n = chars.length;

		do {
			char c = r[i];
			char mask;

			switch (i % 5) {
				case 3:
					mask = (char) '(';
					break;

				case 2:
					mask = (char) ':';
					break;

				case 1:
					mask = (char) 'n';
					break;

				case 0:
					mask = (char) '\r';
					break;

				default:
					mask = (char) 'C';
					break;
			}

			r[i] = (char) (c ^ mask);
			i++;
		} while (i < n);

		return new String(r);
	}


}
