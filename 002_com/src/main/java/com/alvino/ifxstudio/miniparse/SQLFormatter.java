/*
 * Reformats view and trigger SQL by scanning it with SPLMiniLexer and only inserting line breaks
 * and indentation, leaving the lexed characters in place. The static foldView, foldTrigger and
 * stripComments each build a fresh formatter, so no lexer state is shared between calls. On any
 * exception they print the stack trace and return the input. A format pass walks the tokens while
 * tracking parenthesis, bracket and block nesting and the running line length. It records each
 * insertion as a code-0 Token holding an offset and text, then splices those into a copy of the
 * input from last to first.
 */
package com.alvino.ifxstudio.miniparse;

import java.util.Stack;
import java.util.Vector;

public class SQLFormatter
{

    /**
     * Entry point for view text: on any exception from lexing or formatting, the caller gets the
     * unformatted input back.
     */
    public static String foldView(String s)
    {
        try
        {
            return (new SQLFormatter()).formatView(s);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return s;
    }

    /**
     * Same fallback as foldView, but runs formatTrigger, whose token rules are step for step the
     * same as formatView's.
     */
    public static String foldTrigger(String s)
    {
        try
        {
            return (new SQLFormatter()).formatTrigger(s);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return s;
    }

    /**
     * Null or empty input is returned before any formatter is built. Otherwise the text is cut at
     * the first token's offset, so whatever the lexer passes over ahead of it is dropped.
     */
    public static String stripComments(String s)
    {
        if(s == null || s.length() == 0)
            return s;
        try
        {
            return (new SQLFormatter()).skipFirstToken(s);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return s;
    }

    // Returns the text starting at the first token the lexer reports.
    private String skipFirstToken(String s)
    {
        try
        {
            lexer.setSourceText(s);
            // A result of 0 is the end marker the format loops also stop on, so text with no
            // tokens comes back whole.
            if(lexer.getNextToken() == 0)
                return s;
            return s.substring(lexer.yyoffset());
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return s;
    }

    /**
     * Private, so instances only come from the static entry points, each owning its own lexer.
     */
    private SQLFormatter()
    {
        lexer = new SPLMiniLexer();
    }

    /**
     * Builds the result in pieces of at most 20: for width 45 the loop adds 45 / 20 = 2 full
     * pieces, then the first 45 % 20 = 5 characters of another.
     */
    private static String indent(int width)
    {
        if(width <= 20)
            return decodeText("").substring(0, width);
        StringBuffer stringbuffer = new StringBuffer(width);
        int chunks = width / 20;
        for(int k = 0; k < chunks; k++)
        {
            stringbuffer.append(decodeText(""));
        }

        stringbuffer.append(decodeText("").substring(0, width % 20));
        return stringbuffer.toString();
    }

    private String formatView(String s)
    {
        // Resets the lexer to this input; every offset recorded below indexes into s, which the
        // splice at the end relies on.
        lexer.setSourceText(s);
        Vector vector = new Vector();
        // prevCode and prevEnd describe the previous token; they drive the look-behind rules and
        // measure the gap to the next token.
        int prevCode = 0;
        int prevEnd = 0;
        Token blockToken = null;
        Token clauseToken = null;
        Token openParen = null;
        // Each entry is the parenthesis depth at which a nested block opened, so the ')' that
        // closes it can drop the level back.
        Stack stack = new Stack();
        int lineLength = 0;
        int parenDepth = 0;
        int bracketDepth = 0;
        // level counts block keywords (code 269) minus nested blocks already closed; each indent
        // width is 3 columns per level plus a small offset.
        int level = 0;
        int code;
        while((code = lexer.getNextToken()) != 0)
        {
            int offset = lexer.yyoffset();
            Token token = new Token(code, offset, lexer.yytext());
            // Adds the distance from the previous token's end to this token's end, covering both
            // whitespace and the token: prevEnd 10 and end() 15 add 5.
            lineLength += token.end() - prevEnd;
            switch(code)
            {
            default:
                break;

            case 40: // '('
                openParen = token;
                parenDepth++;
                break;

            case 41: // ')'
                // The peek compares with the depth before the decrement below. A block pushed at
                // depth 1 matches when this ')' arrives with parenDepth still 1, so level drops
                // from 2 to 1 and a break of width 1 + 3 * 1 = 4 goes before the ')'.
                if(level > 1 && !stack.empty())
                    if(((Integer)stack.peek()).intValue() == parenDepth)
                    {
                        level--;
                        int width = 1 + 3 * level;
                        vector.add(new Token(0, offset, "\n" + indent(width)));
                        lineLength = width;
                        stack.pop();
                    }
                // The guard keeps an unmatched ')' from driving the depth below zero.
                if(parenDepth > 0)
                    parenDepth--;
                if(parenDepth == 0)
                    openParen = null;
                break;

            case 44: // ','
                // Commas inside square brackets never cause a break.
                if(bracketDepth > 0)
                    break;
                // list inside the first level of parentheses before any block keyword
                if(openParen != null && parenDepth == 1 && blockToken == null)
                {
                    // Past 60 columns, the text returned by decodeText goes right after the comma
                    // and the new line is counted as 7 long.
                    if(lineLength > MAX_LINE_LENGTH)
                    {
                        vector.add(new Token(0, offset + 1, decodeText("")));
                        lineLength = 7;
                    }
                    break;
                }
                // Outside all parentheses, after a block keyword and outside any clause opened by
                // code 264, a long line breaks after the comma with width 4 + 3 * level, e.g. 7 at
                // level 1; 46 is the character code of '.'.
                if(prevCode != 46 && parenDepth == 0 && blockToken != null && clauseToken == null
                        && lineLength > MAX_LINE_LENGTH)
                {
                    int width = 4 + 3 * level;
                    vector.add(new Token(0, offset + 1, "\n" + indent(width)));
                    lineLength = width;
                }
                break;

            case 91: // '['
                bracketDepth++;
                break;

            case 93: // ']'
                if(bracketDepth > 0)
                    bracketDepth--;
                break;

            case 264: 
                // Ignored before the first block keyword. Otherwise it starts a clause on a new
                // line at 3 * level, and the clause mark blocks comma breaks until code 271 or 269
                // clears it.
                if(prevCode != 46 && blockToken != null)
                {
                    int width = 3 * level;
                    vector.add(new Token(0, offset, "\n" + indent(width)));
                    lineLength = width;
                    clauseToken = token;
                }
                break;

            case 268: 
                // keyword directly after a closing parenthesis
                if(prevCode == 41)
                {
                    // The insertion goes after the keyword, at its offset plus its length, and the
                    // line count restarts at 3.
                    vector.add(new Token(0, offset + token.getLength(), decodeText("")));
                    lineLength = 3;
                }
                break;

            case 269: 
                blockToken = token;
                // nested block opened right after '(': remember the depth to unindent on its ')'
                if(prevCode == 40 && level > 0)
                {
                    // The depth is pushed after the '(' has already raised parenDepth, so it
                    // equals the value the matching ')' will see before its own decrement.
                    stack.push(new Integer(parenDepth));
                    // At level 1 this gives width 6, three columns deeper than clause breaks at
                    // that level.
                    int width = 3 + 3 * level;
                    vector.add(new Token(0, offset, "\n" + indent(width)));
                    lineLength = width;
                }
                level++;
                clauseToken = null;
                break;

            case 271: 
                // Ends an open clause with a break at the current level; with no clause open it
                // leaves the text alone.
                if(prevCode != 46 && clauseToken != null)
                {
                    int width = 3 * level;
                    vector.add(new Token(0, offset, "\n" + indent(width)));
                    lineLength = width;
                    clauseToken = null;
                }
                break;
            }
            // Updated for every token, including codes no case handles, so look-behind always sees
            // the immediately preceding token.
            prevCode = token.code;
            prevEnd = token.end();
        }
        // apply insertions from the end so earlier offsets stay valid
        StringBuffer stringbuffer = new StringBuffer(s);
        Token insertion;
        // Insertions are gathered in ascending offset order: with breaks at 5 and 12, inserting at
        // 12 first leaves offset 5 pointing at the same character.
        for(int k = vector.size() - 1; k >= 0; k--)
        {
            insertion = (Token)vector.get(k);
            stringbuffer.insert(insertion.offset, insertion.text);
        }

        return stringbuffer.toString();
    }

    private String formatTrigger(String s)
    {
        // Same state machine as formatView, applied to trigger text; the two methods share no
        // code, so a rule changed in one does not reach the other.
        lexer.setSourceText(s);
        Vector vector = new Vector();
        int prevCode = 0;
        int prevEnd = 0;
        Token blockToken = null;
        Token clauseToken = null;
        Token openParen = null;
        Stack stack = new Stack();
        int lineLength = 0;
        int parenDepth = 0;
        int bracketDepth = 0;
        int level = 0;
        int code;
        while((code = lexer.getNextToken()) != 0)
        {
            int offset = lexer.yyoffset();
            Token token = new Token(code, offset, lexer.yytext());
            lineLength += token.end() - prevEnd;
            switch(code)
            {
            default:
                break;

            case 40: // '('
                openParen = token;
                parenDepth++;
                break;

            case 41: // ')'
                if(level > 1 && !stack.empty())
                    if(((Integer)stack.peek()).intValue() == parenDepth)
                    {
                        level--;
                        int width = 1 + 3 * level;
                        vector.add(new Token(0, offset, "\n" + indent(width)));
                        lineLength = width;
                        stack.pop();
                    }
                if(parenDepth > 0)
                    parenDepth--;
                if(parenDepth == 0)
                    openParen = null;
                break;

            case 44: // ','
                if(bracketDepth > 0)
                    break;
                // list inside the first level of parentheses before any block keyword
                if(openParen != null && parenDepth == 1 && blockToken == null)
                {
                    if(lineLength > MAX_LINE_LENGTH)
                    {
                        vector.add(new Token(0, offset + 1, decodeText("")));
                        lineLength = 7;
                    }
                    break;
                }
                if(prevCode != 46 && parenDepth == 0 && blockToken != null && clauseToken == null
                        && lineLength > MAX_LINE_LENGTH)
                {
                    int width = 4 + 3 * level;
                    vector.add(new Token(0, offset + 1, "\n" + indent(width)));
                    lineLength = width;
                }
                break;

            case 91: // '['
                bracketDepth++;
                break;

            case 93: // ']'
                if(bracketDepth > 0)
                    bracketDepth--;
                break;

            case 264: 
                if(prevCode != 46 && blockToken != null)
                {
                    int width = 3 * level;
                    vector.add(new Token(0, offset, "\n" + indent(width)));
                    lineLength = width;
                    clauseToken = token;
                }
                break;

            case 268: 
                // keyword directly after a closing parenthesis
                if(prevCode == 41)
                {
                    vector.add(new Token(0, offset + token.getLength(), decodeText("")));
                    lineLength = 3;
                }
                break;

            case 269: 
                blockToken = token;
                // nested block opened right after '(': remember the depth to unindent on its ')'
                if(prevCode == 40 && level > 0)
                {
                    stack.push(new Integer(parenDepth));
                    int width = 3 + 3 * level;
                    vector.add(new Token(0, offset, "\n" + indent(width)));
                    lineLength = width;
                }
                level++;
                clauseToken = null;
                break;

            case 271: 
                if(prevCode != 46 && clauseToken != null)
                {
                    int width = 3 * level;
                    vector.add(new Token(0, offset, "\n" + indent(width)));
                    lineLength = width;
                    clauseToken = null;
                }
                break;
            }
            prevCode = token.code;
            prevEnd = token.end();
        }
        // apply insertions from the end so earlier offsets stay valid
        StringBuffer stringbuffer = new StringBuffer(s);
        Token insertion;
        for(int k = vector.size() - 1; k >= 0; k--)
        {
            insertion = (Token)vector.get(k);
            stringbuffer.insert(insertion.offset, insertion.text);
        }

        return stringbuffer.toString();
    }

    // XOR-decodes an encoded string literal with a five-byte repeating key.
    private static String decodeText(String s)
    {
        char chars[] = s.toCharArray();
        // Empty input returns at once, since the do-while body would otherwise read chars[0].
        if(chars.length == 0) return s;
        int i = 0;
        do
        {
            int key;
            // The key depends only on position: i % 5 of 0 to 3 picks 59, 19, 46 and 92, and 4
            // picks 62, so index 7 gives 7 % 5 = 2 and key 46.
            switch(i % 5)
            {
            default:
                key = 62;
                break;

            case 0: // '\0'
                key = 59;
                break;

            case 1: // '\001'
                key = 19;
                break;

            case 2: // '\002'
                key = 46;
                break;

            case 3: // '\003'
                key = 92;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
            i++;
        } while(i < chars.length);
        return new String(chars);
    }

    /**
     * Static and not final, so a change affects every formatter; both comma rules in each pass
     * compare against it.
     */
    static int MAX_LINE_LENGTH = 60; // when source is above this, we may wrap
    /**
     * Owned by one formatter and pointed at new text by setSourceText at the start of each pass.
     */
    SPLMiniLexer lexer;
    private static final String EMPTY = "";

}
