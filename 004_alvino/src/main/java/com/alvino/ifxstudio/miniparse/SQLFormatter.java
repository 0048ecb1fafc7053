/*
 * Reformats SQL by lexing it with SPLMiniLexer and inserting line breaks and indentation at chosen
 * token positions, leaving the original characters otherwise untouched. The public static entry
 * points each build a fresh instance, because the lexer in a field is per-instance state, and
 * return the input unchanged if formatting throws. The formatting loop tracks parenthesis, bracket
 * and sub-select nesting plus an approximate current line length. It records each insertion as a
 * code-0 Token with an offset into the original text, and applies them all once the token stream
 * ends.
 */
package com.alvino.ifxstudio.miniparse;

import java.util.Stack;
import java.util.Vector;

/**
 *	This class performs basic SQL formatting.
 *
 * Line breaks and indentation are inserted into the SQL text: FROM and WHERE
 * clauses of a SELECT start on a new line, a SELECT that directly follows a
 * left parenthesis is indented as a sub-select, and comma-separated lists are
 * wrapped once the current line exceeds MAX_LINE_LENGTH.
 *
 * This class was intended to help make longer VIEW statements and TRIGGER
 * statements more readable.
 */
public class SQLFormatter {
	/**
	 * Padding unit that spaces() slices and repeats; spaces() takes substrings of up to 20
	 * characters from it.
	 */
	private static final String padUnit= decode("");
	/**
	 * Inserted text: index 0 goes after an AS that follows ')', index 1 after a comma in a
	 * first-level parenthesised list.
	 */
	private static String[] fragments= { decode(""), decode("") };

	SPLMiniLexer lexer= new SPLMiniLexer();
	/**
	 * Wrap threshold for comma lists; it is not final, so a change applies to every later format
	 * call in the process.
	 */
	static int MAX_LINE_LENGTH= 60;

	// constant strings are stored XOR-encoded with a five-character key
	private static String decode(String encoded) {
		char[] chars= encoded.toCharArray();
		for (int i= 0; i < chars.length; ++i) {
			int key;
			// The key cycles every five characters, so character i is XORed with the key for i %
			// 5; applying decode twice returns the input.
			switch (i % 5) {
			case 0:
				key= 53;
				break;
			case 1:
				key= 112;
				break;
			case 2:
				key= 60;
				break;
			case 3:
				key= 106;
				break;
			default:
				key= 31;
				break;
			}
			chars[i]= (char) (chars[i] ^ key);
		}
		// Interned so equal decoded constants share one String instance.
		return new String(chars).intern();
	}

	/**
	 * Formats view text; any exception is printed and the unmodified input is returned instead.
	 */
	public static String foldView(String sql) {
		try {
			return new SQLFormatter().formatView(sql);
		}
		catch(Exception e)  {
			e.printStackTrace();
			return sql;
		}
	}

	public static String foldTrigger(String sql) {
		try {
			return new SQLFormatter().formatTrigger(sql);
		}
		catch (Exception e) {
			e.printStackTrace();
			return sql;
		}
	}

	/**
	 * Null or empty input is returned as is without lexing; otherwise the text from the first
	 * token onward is returned.
	 */
	public static String stripComments(String sql) {
		if (sql == null || sql.length() == 0) {
			return sql;
		}

		try {
			return new SQLFormatter().skipLeadingToken(sql);
		}
		catch (Exception e) {
			e.printStackTrace();
			return sql;
		}
	}

	/**
	 * Drops whatever the lexer passes over before its first token; if the lexer finds no token at
	 * all, the input is returned unchanged.
	 */
	private String skipLeadingToken(String sql) {
		try {
			lexer.setSourceText(sql);

			int		prevEnd= -1,
					code;

			if ((code= lexer.getNextToken()) == 0) {
				return sql;
			}
			// yyoffset() is the start of the token just read, the same value Token stores as its
			// offset, so the token itself is kept.
			prevEnd= lexer.yyoffset();
			return sql.substring(prevEnd);
		}
		catch (Exception e) {
			e.printStackTrace();
			return sql;
		}
	}

	/**
	 * Instances are only created by the static entry points.
	 */
	private SQLFormatter() {
	}

	/**
	 * Builds width characters of padding: up to 20 is one slice of padUnit, and larger widths
	 * repeat the full unit width / 20 times and then add the remainder, e.g. 45 gives two units
	 * plus a 5-character slice.
	 */
	private static String spaces(int width) {
		if (width <= 20) {
			return padUnit.substring(0, width);
		}
		else {
			StringBuffer sb= new StringBuffer(width);
			for (int i= 0,  loop= width / 20;  i < loop;  ++i) {
				sb.append(padUnit);
			}
			sb.append(padUnit.substring(0, width % 20));
			return sb.toString();
		}
	}

	/**
	 * Single pass that only records insertions in v; sql is not changed during the loop, so every
	 * recorded offset refers to the original text.
	 */
	private String formatView(String sql) {
		lexer.setSourceText(sql);

		Vector v= new Vector();
		int	code,
			prevCode= 0,
			lineLength= 0;

		Token token,
			selectToken= null,
			insertToken= null,
			leftParen= null;

		Stack stack= new Stack();
		int parenLevel= 0,
		    bracketLevel= 0,
			end= 0,
			indentLevel= 0;

		while ((code= lexer.getNextToken()) != 0) {
			token= new Token(code, lexer.yyoffset(), lexer.yytext());
			// Adds the distance from the previous token's end to this token's end, so whitespace
			// between them counts too; e.g. previous end 10 and a 3-character token at 12 adds 5.
			lineLength+= token.end() - end;

			switch(code) {
			case '(':
				leftParen= token;
				++parenLevel;
				break;
			case ')':
				// close an indented sub-select opened at this parenthesis level
				if (indentLevel > 1 && !stack.empty()) {
					// The stack holds the parenLevel at which each indented sub-select began, and
					// parenLevel is not yet decremented here, so a match means this ')' closes
					// that sub-select. E.g. pushed 1 with indentLevel 2: indentLevel drops to 1
					// and a newline plus 4 spaces goes before the ')'.
					if (((Integer)stack.peek()).intValue() == parenLevel) {
						--indentLevel;
						int indent= ((indentLevel) * 3) + 1;
						v.add(new Token(0, token.offset, "\n" + spaces(indent)));
						lineLength= indent;
						stack.pop();
					}
				}

				if (parenLevel > 0) {
					--parenLevel;
				}

				// With every parenthesis closed, later commas are no longer treated as commas of a
				// first-level list.
				if (parenLevel == 0) {
					leftParen= null;
				}
				break;
			case ',':
				// Commas inside square brackets never cause a wrap.
				if (bracketLevel > 0) {
					break;
				}

				// A comma directly inside a first-level parenthesised list before any SELECT is
				// handled here and never reaches the select-list rule below.
				if (leftParen != null && parenLevel==1 && selectToken==null) {
					if (lineLength > MAX_LINE_LENGTH) {
						//	insert a return so that long lines don't expand too far
						//	out to the right
						v.add(new Token(0, token.offset + 1, fragments[1]));
						// The line length is reset to a fixed 7 rather than measured from the
						// inserted fragment.
						lineLength= 7;
					}
					break;
				}

				// Select-list commas wrap only at top level: not after a '.', not inside
				// parentheses, and only after a SELECT but before its FROM, which sets
				// insertToken.
				if (prevCode == '.' || parenLevel != 0 || selectToken == null || insertToken != null) {
					break;
				}

				if (lineLength > MAX_LINE_LENGTH) {
					// Continuation lines are indented 4 beyond the select level, e.g. indentLevel
					// 1 gives 7 spaces; the offset is past the comma, so the comma stays on the
					// previous line.
					int indent= 4 + ((indentLevel) * 3);
					v.add(new Token(0, token.offset + 1, "\n" + spaces(indent)));
					lineLength= indent;
				}
				break;
			case '[':
				++bracketLevel;
				break;
			case ']':
				if (bracketLevel > 0) {
					--bracketLevel;
				}
				break;
			case Token.FROM:
				// A FROM right after '.' is part of a qualified name, not a clause.
				if (prevCode == '.') {
					break;
				}

				// FROM starts a new line at the current select's indent, e.g. 3 spaces at
				// indentLevel 1; setting insertToken stops select-list wrapping and arms the WHERE
				// break.
				if (selectToken != null) {
					int indent= (indentLevel) * 3;
					v.add(new Token(0, token.offset, "\n" + spaces(indent)));
					lineLength= indent;
					insertToken= token;
				}
				break;
			case Token.AS:
				if (prevCode == ')') {
					// offset + length is the end of the AS keyword, so the fragment lands right
					// after it.
					v.add(new Token(0, token.offset+ token.getLength(), fragments[0]));
					lineLength= 3;
				}
				break;
			case Token.SELECT:
				selectToken= token;

				// handle the case where a SELECT directly follows a left parenthesis
				if (prevCode == '(' && indentLevel > 0) {
					stack.push(new Integer(parenLevel));
					int indent= indentLevel * 3 + 1;

					if (indentLevel > 0) {
						indent += 2;
					}
					v.add(new Token(0, token.offset, "\n" + spaces(indent)));
					lineLength= indent;
				}
				// Every SELECT deepens the indent, and clearing insertToken re-enables list
				// wrapping until its FROM.
				++indentLevel;
				insertToken= null;
				break;
			case Token.WHERE:
				if (prevCode == '.') {
					break;
				}

				// WHERE breaks only when a FROM was seen since the last SELECT or WHERE; clearing
				// insertToken lets a later FROM arm it again.
				if (insertToken != null) {
					int indent= (indentLevel) * 3;
					v.add(new Token(0, token.offset, "\n" + spaces(indent)));
					lineLength= indent;
					insertToken= null;
				}
				break;
			default:
				break;
			}

			// prevCode feeds the '.', '(' and ')' checks, and end feeds the next lineLength
			// increment.
			prevCode= token.code;
			end= token.end();
		}

		StringBuffer sb= new StringBuffer(sql);
		// Inserting from last to first keeps earlier offsets valid, because each insertion shifts
		// only the text after it.
		for (int i=v.size()-1; i>= 0; --i) {
			Token t= (Token) v.get(i);
			sb.insert(t.offset,t.text);
		}

		return sb.toString();
	}

    /**
     * Applies the same token rules and insertion pass as formatView, step for step, to trigger
     * text.
     */
    private String formatTrigger(String sql) {
		lexer.setSourceText(sql);

		Vector v= new Vector();
		int	code,
			prevCode= 0,
			lineLength= 0;

		Token token,
			selectToken= null,
			insertToken= null,
			leftParen= null;

		Stack stack= new Stack();
		int parenLevel= 0,
		    bracketLevel= 0,
			end= 0,
			indentLevel= 0;

		while ((code= lexer.getNextToken()) != 0) {
			token= new Token(code, lexer.yyoffset(), lexer.yytext());
			lineLength+= token.end() - end;

			switch(code) {
			case '(':
				leftParen= token;
				++parenLevel;
				break;
			case ')':
				// close an indented sub-select opened at this parenthesis level
				if (indentLevel > 1 && !stack.empty()) {
					if (((Integer)stack.peek()).intValue() == parenLevel) {
						--indentLevel;
						int indent= ((indentLevel) * 3) + 1;
						v.add(new Token(0, token.offset, "\n" + spaces(indent)));
						lineLength= indent;
						stack.pop();
					}
				}

				if (parenLevel > 0) {
					--parenLevel;
				}

				if (parenLevel == 0) {
					leftParen= null;
				}
				break;
			case ',':
				if (bracketLevel > 0) {
					break;
				}

				if (leftParen != null && parenLevel==1 && selectToken==null) {
					if (lineLength > MAX_LINE_LENGTH) {
						//	insert a return so that long lines don't expand too far
						//	out to the right
						v.add(new Token(0, token.offset + 1, fragments[1]));
						lineLength= 7;
					}
					break;
				}

				if (prevCode == '.' || parenLevel != 0 || selectToken == null || insertToken != null) {
					break;
				}

				if (lineLength > MAX_LINE_LENGTH) {
					int indent= 4 + ((indentLevel) * 3);
					v.add(new Token(0, token.offset + 1, "\n" + spaces(indent)));
					lineLength= indent;
				}
				break;
			case '[':
				++bracketLevel;
				break;
			case ']':
				if (bracketLevel > 0) {
					--bracketLevel;
				}
				break;
			case Token.FROM:
				if (prevCode == '.') {
					break;
				}

				if (selectToken != null) {
					int indent= (indentLevel) * 3;
					v.add(new Token(0, token.offset, "\n" + spaces(indent)));
					lineLength= indent;
					insertToken= token;
				}
				break;
			case Token.AS:
				if (prevCode == ')') {
					v.add(new Token(0, token.offset+ token.getLength(), fragments[0]));
					lineLength= 3;
				}
				break;
			case Token.SELECT:
				selectToken= token;

				// handle the case where a SELECT directly follows a left parenthesis
				if (prevCode == '(' && indentLevel > 0) {
					stack.push(new Integer(parenLevel));
					int indent= indentLevel * 3 + 1;

					if (indentLevel > 0) {
						indent += 2;
					}
					v.add(new Token(0, token.offset, "\n" + spaces(indent)));
					lineLength= indent;
				}
				++indentLevel;
				insertToken= null;
				break;
			case Token.WHERE:
				if (prevCode == '.') {
					break;
				}

				if (insertToken != null) {
					int indent= (indentLevel) * 3;
					v.add(new Token(0, token.offset, "\n" + spaces(indent)));
					lineLength= indent;
					insertToken= null;
				}
				break;
			default:
				break;
			}

			prevCode= token.code;
			end= token.end();
		}

		StringBuffer sb= new StringBuffer(sql);
		for (int i=v.size()-1; i>= 0; --i) {
			Token t= (Token) v.get(i);
			sb.insert(t.offset,t.text);
		}

		return sb.toString();
	}

}
