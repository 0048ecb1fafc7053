/*
 * Holds a lexer token's code, start offset and text; single characters use their own char value as
 * code, as the formatter's '(' cases show, keywords start at 256 and token classes at 1024.
 */
package com.alvino.ifxstudio.miniparse;

/**
 * Simple representation of a token.
 */
public class Token {
	public static final int
		STRING=	1024,
		NUMBER=	1025,
		WORD=	1026;

	public static final int
		CREATE=		256,
		PROCEDURE= 	257,
		FUNCTION=	258,
		DBA=		259,
		END=		260,
		EXTERNAL=	261,
		DATABASE=	262,
		DROP=		263,
		FROM=		264,
		NAME=		265,
		TRIGGER=	266,
		VIEW=		267,
		AS=			268,
		SELECT=		269,
		WHERE=		271,
		RENAME=		272,
		UPDATE=		273,
		DELETE=		274,
		STATISTICS=	275,
		REPLACE=	276,
		OR=			277;

	int code,
		offset;

	String text;

	public Token(int code, int offset, String text) {
		this.code= code;
		this.offset= offset;
		// Null text becomes empty, so getLength() and end() can use it unchecked.
		this.text= text==null ? "" : text;
	}

	public int getCode() {
		return code;
	}

	public String getText() {
		return text;
	}

	int getLength() {
		return text.length();
	}

	/**
	 * Exclusive end offset, e.g. offset 12 with text FROM gives 16.
	 */
	int end() {
		return offset + text.length();
	}
}
