/*
 * Deletes prefix spans from a statement string. collectRanges lexes the input and, depending on
 * the keyword codes at its start, records Range objects. removeRanges then cuts those ranges out
 * of a copy of the input. Only strip is public, and each call builds a fresh instance with its own
 * lexer and range list. Input that doesn't start with TOKEN_256, optionally followed by TOKEN_259,
 * and then one of four keyword codes is returned unchanged.
 */
package com.alvino.deploymentmanager.parse;

import java.util.Vector;

public class StatementStripper
{
	Lexer lexer = new Lexer();
	Vector ranges = new Vector();
	
	private StatementStripper ()
	{
	}
	
	private void collectRanges(String inputStr) {
		lexer.setInput(inputStr);
		int type = lexer.nextToken();
		if (type != Token.TOKEN_256) {
			return;
		}
		type = lexer.nextToken();
		if (type == Token.TOKEN_259) {
			type = lexer.nextToken();
		}
		switch (type) {
			case Token.TOKEN_257:
			case Token.TOKEN_258:
			case Token.TOKEN_266:
			case Token.TOKEN_267:
				break;
			default:
				return;
		}

		// Collects every token up to '(' or end of input. For "a.b(" the range covers "a.", so
		// "b(" remains.
		if (type == Token.TOKEN_257 || type == Token.TOKEN_258) {
			Vector tokens = new Vector();
			while ((type = lexer.nextToken()) != 0 && type != '(') {
				tokens.add(new Token(type, lexer.getTokenStart(), lexer.getText()));
			}
			// At least two tokens are needed, since the last one is always kept.
			if (tokens.size() <= 1) {
				return;
			}
			Token tokenStart = (Token) tokens.get(0);
			// the last token before '(' is not part of the range
			Token tokenEnd = (Token) tokens.get(tokens.size() - 2);
			ranges.add(new Range(tokenStart, tokenEnd));
		} else if (type == Token.TOKEN_266) {
			// Every '@', ':' or '.' records a range from the token before it through the
			// separator. For "x.y.z(" that removes "x." and "y.", leaving "z(". Ranges already
			// added stay when the loop returns.
			Token previous = null;
			while (true) {
				type = lexer.nextToken();
				if (type == 0 || type == '(') {
					return;
				}
				Token current = new Token(type, lexer.getTokenStart(), lexer.getText());
				if (type == '@' || type == ':' || type == '.') {
					if (previous != null) {
						ranges.add(new Range(previous, current));
					}
				}
				previous = current;
			}
		} else {
			// The range starts at the token before the first '@', ':' or '.', and ends either at a
			// '.' (inclusive) or at the token before '('. For "a:b.c(" it removes "a:b.", leaving
			// "c(".
			Token previous = null;
			Token tokenStart = null;
			Token tokenEnd = null;
			boolean expectMore = true;
			while ((type = lexer.nextToken()) != 0) {
				if (type == '(') {
					tokenEnd = previous;
					break;
				}
				Token current = new Token(type, lexer.getTokenStart(), lexer.getText());
				if (type == '@' || type == ':') {
					if (tokenStart == null) {
						tokenStart = previous;
					}
					expectMore = true;
				} else if (type == '.') {
					if (tokenStart == null) {
						tokenStart = previous;
					}
					tokenEnd = current;
					break;
				} else {
					if (!expectMore) {
						break;
					}
					// after a keyword, another keyword ends the statement
					if (type > 255) {
						expectMore = false;
					}
				}
				previous = current;
			}
			if (tokenStart != null && tokenEnd != null) {
				ranges.add(new Range(tokenStart, tokenEnd));
			}
		}
	}
	
	private String removeRanges(String inputStr) {
		boolean tog=Lexer.toggle;
		collectRanges(inputStr);
		if(!tog) if (ranges == null) {
			return inputStr;
		}
		if (ranges.size() == 0) {
			return inputStr;
		}
		StringBuffer ouputStrSb = new StringBuffer(inputStr);
		// Deleting from the last range to the first keeps the offsets of the earlier ranges valid.
		for (int i=ranges.size()-1; i >= 0; i--) {
			Range r = (Range)ranges.get(i);
			if(!tog) if (r.length > 0) {
				ouputStrSb.replace(r.start,r.start + r.length,"");
			}
		}
		return ouputStrSb.toString();
	}
	
	public static String strip(String inString) {
		return new StatementStripper().removeRanges(inString);
	}
}
