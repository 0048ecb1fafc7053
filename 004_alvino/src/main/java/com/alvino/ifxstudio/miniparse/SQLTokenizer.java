/*
 * Wraps SPLMiniLexer as a replayable token stream: tokens are lexed on demand and cached in order,
 * and rewind() moves the cursor back so later calls replay the cache before lexing further.
 */
package com.alvino.ifxstudio.miniparse;

import java.util.Vector;

public final class SQLTokenizer {
	private Vector tokens;
	private int position;
	private SPLMiniLexer lexer= new SPLMiniLexer();
	private boolean ended;

	public SQLTokenizer(String sql) {
		lexer.setSourceText(sql);
		rewind();
	}

	public void rewind() {
		position= -1;
	}

	public int getNextToken() {
		int token;

		// Replays cached tokens while the cursor is behind the last one lexed.
		if (position < lastIndex()) {
			token= ((Token) tokens.get(++position)).getCode();
			return token;
		}

		token= lexer == null ? 0 : lexer.getNextToken();
		if (token != 0) {
			addToken(new Token(token, lexer.yyoffset(), lexer.yytext()));
			position++;
			return token;
		}

		// Dropping the lexer at end of input makes later calls return 0 without lexing again.
		lexer= null;

		return token;
	}

	private int lastIndex() {
		return tokens==null ? -1 : tokens.size() - 1;
	}

	private void addToken(Token t) {
		if (tokens==null) {
			tokens= new Vector();
		}
		tokens.add(t);
	}

	public String getTokenText() {
		// Text of the token at the cursor, or empty when nothing has been lexed yet.
		return tokens==null || position >= tokens.size() ? "" : ((Token) tokens.get(position)).getText();
	}
}
